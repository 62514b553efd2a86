package obvatia.webportal.model;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.webportal.controller.ShowDocumentsAction;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.io.File;

import org.primefaces.model.TreeNode;

/**
 * View-scoped tree of the customer's secured document folder; the root stays null when there is no
 * customer, no web user or no access, which hides the tree.
 */
@Named
@ViewScoped
public class SecuredTree extends TreeInfo {

    /**
     * Runs once per view, so files added later show up only when the page is opened again.
     */
    @PostConstruct
    private void postConstruct() {
        loadSecuredFolder();
    }

    private void loadSecuredFolder() {
        Customer customer = Utils.getCurrentCustomer();
        WEBUser webUser = Utils.getCurrentWebUser();

        if (customer == null || webUser == null) {
            return;
        }

        // secured folders are accessible to laundry representatives or users with custom info and secure folder access ...
        boolean canSeeThisFolder = webUser.isLaundryRepresent()
                || (webUser.isCustomInfoAccess() && webUser.isSecureFolderAccess());
        // Laundry representatives always pass; other users need both custom info access and secure
        // folder access.
        if (!canSeeThisFolder) {
            logger.info("NO ACCESS RIGHTS for SECURED FOLDERS");
            return;
        }

        String path = ShowDocumentsAction.getSecuredFolderPath(
                ServletInitParams.getInstance().getDocumentFilePath(), customer.getNumber());
        logger.info("loadSecuredFolder {}", path);

        File f = new File(path);
        // the root node is automatically expanded when you go to the page ...
        TreeNode rootNode = createNode(
                f, "folder", Utils.translate("customInformation.documentsSecuredFolderName"), true, null);

        // dummy
        TreeNode dummy = createNode(f, "folder", Utils.translate("customInformation.documentsSecuredFolderName"), true, rootNode);

        // build list of all documents and subfolders...
        buildFolderList(f, dummy);

        // Assigned last, so the tree becomes visible only after the whole folder structure has
        // been built.
        setRootNode(rootNode);
    }

}
