package obvatia.webportal.controller;

import obvatia.webportal.model.ServletInitParams;

import java.io.File;
import java.nio.file.Paths;

/**
 * Base of the document pages. The folders of a customer lie under the document folder setting:
 * {documentFilePath}/{customer number}/secured, .../shared and .../users/{login}.
 */
public abstract class ShowDocumentsAction extends AbstractController {

	public static final String SECURED_FOLDER = "secured";
	public static final String SHARED_FOLDER = "shared";
	public static final String USERS_FOLDER = "users";

	public static String getSecuredFolderPath(String documentFilePath, long customerNumber) {
		return folder(documentFilePath, String.valueOf(customerNumber), SECURED_FOLDER);
	}

	public static String getSharedFolderPath(String documentFilePath, long customerNumber) {
		return folder(documentFilePath, String.valueOf(customerNumber), SHARED_FOLDER);
	}

	public static String getUserFolderPath(String documentFilePath, long customerNumber, String loginName) {
		// A null login name gives the users folder itself, since Paths.get skips empty names.
		return folder(documentFilePath, String.valueOf(customerNumber), USERS_FOLDER, loginName == null ? "" : loginName);
	}

	/**
	 * The folder's path; the folder is created when the autoCreateCustomInformationFolders setting is on.
	 */
	private static String folder(String documentFilePath, String... names) {
		// documentFilePath "/docs", customer 1001 gives "/docs/1001/secured" on Unix; a null
		// setting gives the relative path "1001/secured".
		String path = Paths.get(documentFilePath == null ? "" : documentFilePath, names).toString();
		if (ServletInitParams.getInstance().isAutoCreateCustomInformationFolders()) {
			File folder = new File(path);
			// A failed mkdirs is only logged; the path is returned anyway.
			if (!folder.isDirectory() && !folder.mkdirs()) {
				logger.error("Failed to create folder {}", path);
			}
		}
		return path;
	}
}
