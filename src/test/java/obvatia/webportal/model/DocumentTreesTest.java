/*
 * Builds a temporary document folder for each test, points the shared ServletInitParams singleton
 * at it, and loads the secured, shared and user trees as the logged-on user. Each test then checks
 * the labels, order, expansion and visibility of the trees. setUp saves the singleton's document
 * path and auto-create flag and tearDown puts them back, because other tests see the same
 * instance. Trees are loaded by calling their postConstruct through reflection, and shown and
 * entries flatten the visible folder into one string for comparison.
 */
package obvatia.webportal.model;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.primefaces.model.TreeNode;

import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.FacesMock;

/** The secured, shared and user document trees of the current customer, through their beans. */
class DocumentTreesTest {

	private FacesMock faces;
	private Path docs;
	/**
	 * This is one instance shared by every test in the run, so each setter called here is undone
	 * in tearDown.
	 */
	private final ServletInitParams params = ServletInitParams.getInstance();
	private String oldPath;
	private boolean oldAutoCreate;

	@BeforeEach
	void setUp() throws Exception {
		// The proxy server is connected before the FacesMock is built, and tearDown disconnects it
		// after releasing the mock.
		FacesMock.connectServer();
		faces = new FacesMock();
		docs = Files.createTempDirectory("documents");
		oldPath = params.getDocumentFilePath();
		oldAutoCreate = params.isAutoCreateCustomInformationFolders();
		params.setDocumentFilePath(docs.toString());
		// Off by default, so a customer without folders gets none created unless a test turns the
		// flag on, as the last test does.
		params.setAutoCreateCustomInformationFolders(false);
		// customer 1001: a file sorting before a folder, a folder with a file, an empty folder
		write("1001/secured/a.pdf", "contract");
		// Folder z sorts after a.pdf by name, yet the expected tree lists it first, which shows
		// that folders come before files.
		write("1001/secured/z/prices.xlsx", "prices");
		// This folder stays empty, and the expected strings leave it out, because empty folders
		// are not shown.
		Files.createDirectories(docs.resolve("1001/secured/empty"));
		write("1001/shared/guide.txt", "guide");
		// MULTI and SINGLE each get a folder under users. Only the logged-on user's files must
		// show.
		write("1001/users/MULTI/notes.txt", "mine");
		write("1001/users/SINGLE/other.txt", "not mine");
	}

	@AfterEach
	void tearDown() {
		params.setDocumentFilePath(oldPath);
		params.setAutoCreateCustomInformationFolders(oldAutoCreate);
		faces.release();
		ProxyAppServer.disconnect();
	}

	private void write(String name, String content) throws Exception {
		Path file = docs.resolve(name);
		// createDirectories makes every missing parent and does nothing when the folders already
		// exist.
		Files.createDirectories(file.getParent());
		Files.writeString(file, content);
	}

	private static <T extends TreeInfo> T load(T tree) throws Exception {
		// getDeclaredMethod searches only the exact class and not its superclasses, so
		// postConstruct must be declared in each tree class passed in.
		Method m = tree.getClass().getDeclaredMethod("postConstruct");
		m.setAccessible(true);
		m.invoke(tree);
		return tree;
	}

	/** The shown folder (the one child of the hidden root) with its entries as "type name". */
	private static TreeNode top(TreeInfo tree) {
		// This expects the hidden root to have at least one child. With none, get(0) throws
		// IndexOutOfBoundsException.
		return (TreeNode) tree.getRootNode().getChildren().get(0);
	}

	private static String shown(TreeInfo tree) {
		TreeNode top = top(tree);
		// The result is the folder's document name, a colon, then its entries, for example "Shared
		// documents: " followed by the text type and " guide.txt".
		return ((DocumentDetail) top.getData()).getDocumentName() + ": " + entries(top);
	}

	private static String entries(TreeNode node) {
		List<TreeNode> children = node.getChildren();
		// A child that has children of its own is followed by its entries in brackets, which gives
		// "folder z [xls-type prices.xlsx]" for the secured tree.
		return children.stream().map(c -> c.getType() + " " + c.getData()
				+ (c.getChildCount() > 0 ? " [" + entries(c) + "]" : "")).collect(Collectors.joining(", "));
	}

	@Test
	void allRightsShowThreeTreesFoldersFirstWithoutEmptyOnesAndDownload() throws Exception {
		faces.logOn("MULTI", 1);
		SecuredTree secured = load(new SecuredTree());
		assertEquals("Secured documents: folder z [" + DocumentDetail.TYPE_XLS + " prices.xlsx], " + DocumentDetail.TYPE_PDF + " a.pdf",
				shown(secured));
		// Only the top folder's expanded flag is checked.
		assertTrue(top(secured).isExpanded(), "the shown folder opens expanded");
		assertEquals("Shared documents: " + DocumentDetail.TYPE_TEXT + " guide.txt", shown(load(new SharedTree())));
		UsersTree users = load(new UsersTree());
		assertEquals("My documents: " + DocumentDetail.TYPE_TEXT + " notes.txt", shown(users));

		DocumentDetail notes = (DocumentDetail) ((TreeNode) top(users).getChildren().get(0)).getData();
		// getStream supplies a new stream through get(), and try-with-resources closes it so the
		// file is not left open.
		try (InputStream in = notes.getFile().getStream().get()) {
			assertEquals("mine", new String(in.readAllBytes()));
		}
		// The download name is the bare file name, without the customer or user folders.
		assertEquals("notes.txt", notes.getFile().getName());
	}

	@Test
	void userWithoutSecureAndUserFolderRightsSeesOnlySharedTree() throws Exception {
		faces.logOn("LIMITED", 1);
		// These trees still load without an error for this user; they only report themselves as
		// not visible.
		assertFalse(load(new SecuredTree()).isTreeVisible());
		assertFalse(load(new UsersTree()).isTreeVisible());
		assertEquals("Shared documents: " + DocumentDetail.TYPE_TEXT + " guide.txt", shown(load(new SharedTree())));
	}

	@Test
	void customerWithoutFoldersShowsEmptyTreesAndGetsItsFoldersCreated() throws Exception {
		// tearDown restores the value saved in setUp, so turning the flag on here does not reach
		// other tests.
		params.setAutoCreateCustomInformationFolders(true);
		faces.logOn("MULTI", 2);
		// Nothing follows the colon, so the shown folder has no children; the new folders are
		// still empty.
		assertEquals("Secured documents: ", shown(load(new SecuredTree())));
		assertEquals("Shared documents: ", shown(load(new SharedTree())));
		assertEquals("My documents: ", shown(load(new UsersTree())));
		// Loading the trees for customer 2 created the folders under 1002, including one for the
		// logged-on user MULTI.
		assertTrue(new File(docs.toFile(), "1002/users/MULTI").isDirectory());
		assertTrue(new File(docs.toFile(), "1002/secured").isDirectory());
	}
}
