/*
 * Turns a directory on disk into a PrimeFaces tree of DocumentDetail nodes. A subclass makes its
 * root with createNode and lets buildFolderList walk the folder recursively. That walk adds the
 * non-empty subfolders first, each followed by its own contents, then the plain files as leaves.
 * The subclass publishes the result with setRootNode, and isTreeVisible tells whether that
 * happened.
 */
package obvatia.webportal.model;

import java.io.File;
import java.time.Instant;
import java.time.ZoneId;

import org.primefaces.model.DefaultTreeNode;
import org.primefaces.model.TreeNode;

public abstract class TreeInfo extends AbstractBean {

    private TreeNode rootNode;
    private TreeNode selectedNode;

    protected void buildFolderList(File rootFolder, TreeNode node) {
        buildFolderList(rootFolder, node, null);
    }

    protected void buildFolderList(File rootFolder, TreeNode node, String subfolderNameToExclude) {
        logger.info("processing folder {}", rootFolder);

        // A missing path or a plain file adds no children and leaves the given node as it was.
        if (rootFolder == null || !rootFolder.isDirectory()) {
            return;
        }

        // only non-empty subfolders will be returned ...
        File[] foldersToInclude = rootFolder.listFiles(
                pathname -> {
                    if (pathname == null) {
                        return false;
                    }
                    if (!pathname.isDirectory()) {
                        return false;
                    }
                    // The exclusion ignores case and holds only at this level, since the recursive
                    // call uses the two-argument overload, which passes null.
                    if ((subfolderNameToExclude != null) && subfolderNameToExclude.equalsIgnoreCase(pathname.getName())) {
                        return false;
                    }
                    // Any entry counts, so a folder holding only an empty subfolder is kept but
                    // gets no children.
                    File[] files = pathname.listFiles();
                    if ((files == null) || (files.length == 0)) {
                        return false;
                    }
                    return true;
                });

        // listFiles gives null on an I/O error and promises no order, so nodes follow the file
        // system's listing.
        if (foldersToInclude != null && foldersToInclude.length > 0) {
            for (int cnt = 0; cnt < foldersToInclude.length; cnt++) {

                // creating folder type nodes ...
                TreeNode nodeImpl = createNode(
                        foldersToInclude[cnt], "folder", foldersToInclude[cnt].getName(), false, node);

                // looping recursively through the sub-folder list
                buildFolderList(foldersToInclude[cnt], nodeImpl);
            }
        }

        // plain files become leaf nodes...
        File[] filesToInclude = rootFolder.listFiles(
                pathname -> {
                    if (pathname == null) {
                        return false;
                    }
                    return pathname.isFile();
                });

        if (filesToInclude != null && filesToInclude.length > 0) {
            for (int cnt = 0; cnt < filesToInclude.length; cnt++) {
                logger.info("processing file {}", filesToInclude[cnt]);

                // creating file type nodes ...
                createNode(
                        filesToInclude[cnt], null, filesToInclude[cnt].getName(), false, node);
            }
        }
    }

    /**
     * Stores docName rather than the file name, so a root can carry a translated label; nodeType
     * becomes the document type.
     */
    protected TreeNode createNode(File f, String nodeType, String docName, boolean defaultExpandNode, TreeNode parent) {
        DocumentDetail doc = createDocumentDetail(f, nodeType);

        doc.setDocumentName(docName);
        doc.setExpand(defaultExpandNode);

        // extract node type from the document name
        String type = nodeType;
        // Files pass null, so their type comes from their name; a blank string such as two spaces
        // also counts as missing.
        if (type == null || "".equalsIgnoreCase(type.trim())) {
            type = DocumentDetail.extractType(docName);
        }

        // A non-null parent gets this node added to its children; with null the node is a
        // free-standing root.
        TreeNode node = new DefaultTreeNode(type, doc, parent);
        node.setExpanded(defaultExpandNode);
        return node;
    }

    public static DocumentDetail createDocumentDetail(File file) {
        return createDocumentDetail(file, "fa fa-file-o");
    }

    public static DocumentDetail createDocumentDetail(File file, String type) {
        DocumentDetail d = new DocumentDetail();

        d.setDocumentType(type);
        d.setDocumentName(file.getName());
        d.setDocumentPath(file.getPath());
        // A missing file has lastModified 0, giving the 1970 epoch moment in the server's default
        // zone.
        d.setDocumentDate(Instant.ofEpochMilli(file.lastModified()).atZone(ZoneId.systemDefault()).toLocalDateTime());

        return d;
    }

    public TreeNode getRootNode() {
        return rootNode;
    }

    public void setRootNode(TreeNode rootNode) {
        this.rootNode = rootNode;
    }

    public TreeNode getSelectedNode() {
        return selectedNode;
    }

    public void setSelectedNode(TreeNode selectedNode) {
        this.selectedNode = selectedNode;
    }

    public boolean isTreeVisible(){
        // False when a subclass returned before setRootNode, for example on missing rights.
        return getRootNode() != null;
    }

    public String[] getAllSupportedFileType() {
        return DocumentDetail.ALL_SUPPORTED_FILE_TYPES;
    }

}
