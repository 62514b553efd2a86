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
 * View-scoped tree of the customer's shared document folder; the root stays null without a
 * customer, a web user or access rights.
 */
@Named
@ViewScoped
public class SharedTree extends TreeInfo {

    @PostConstruct
    private void postConstruct() {
        loadSharedFolder();
    }

    private void loadSharedFolder() {
        Customer customer = Utils.getCurrentCustomer();
        WEBUser webUser = Utils.getCurrentWebUser();

        if (customer == null || webUser == null) {
            return;
        }

        // shared folders are accessible to laundry representatives or users with custom info access ...
        boolean canSeeThisFolder = webUser.isLaundryRepresent() || webUser.isCustomInfoAccess();
        // Shared folders need only custom info access, a weaker requirement than the secured and
        // users folders.
        if (!canSeeThisFolder) {
            logger.info("NO ACCESS RIGHTS for SHARED FOLDERS");
            return;
        }

        String path = ShowDocumentsAction.getSharedFolderPath(
                ServletInitParams.getInstance().getDocumentFilePath(), customer.getNumber());
        logger.info("loadSharedFolder {}", path);

        File f = new File(path);
        // the root node is automatically expanded when you go to the page ...
        TreeNode rootNode = createNode(
                f, "folder", Utils.translate("customInformation.documentsSharedFolderName"), true, null);

        // dummy
        TreeNode dummy = createNode(f, "folder", Utils.translate("customInformation.documentsSharedFolderName"), true, rootNode);

        // build list of all documents and subfolders...
        buildFolderList(f, dummy);

        // Set only once the tree is complete, so isTreeVisible reports true only for a built tree.
        setRootNode(rootNode);
    }

}
