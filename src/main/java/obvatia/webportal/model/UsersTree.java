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
 * View-scoped tree of the current web user's own folder under the customer; the path depends on
 * both the customer number and the login name.
 */
@Named
@ViewScoped
public class UsersTree extends TreeInfo {

    @PostConstruct
    private void postConstruct() {
        loadUsersFolder();
    }

    private void loadUsersFolder() {
        Customer customer = Utils.getCurrentCustomer();
        WEBUser webUser = Utils.getCurrentWebUser();

        if (customer == null || webUser == null) {
            return;
        }

        // user folders are accessible to laundry representatives or users with custom info and user folder access ...
        boolean canSeeThisFolder = webUser.isLaundryRepresent()
                || (webUser.isCustomInfoAccess() && webUser.isUserFolderAccess());
        // Laundry representatives always pass; other users need both custom info access and user
        // folder access.
        if (!canSeeThisFolder) {
            logger.info("NO ACCESS RIGHTS for USER FOLDERS");
            return;
        }

        String path = ShowDocumentsAction.getUserFolderPath(
                ServletInitParams.getInstance().getDocumentFilePath(), customer.getNumber(), webUser.getLoginName());
        logger.info("loadUsersFolder {}", path);

        File f = new File(path);
        // the root node is automatically expanded when you go to the page ...
        TreeNode rootNode = createNode(
                f, "folder", Utils.translate("customInformation.documentsUsersFolderName"), true, null);

        // dummy
        TreeNode dummy = createNode(f, "folder", Utils.translate("customInformation.documentsUsersFolderName"), true, rootNode);

        // build list of all documents and subfolders...
        buildFolderList(f, dummy);

        // Set last; until then the root stays null and isTreeVisible reports false.
        setRootNode(rootNode);
    }

}
