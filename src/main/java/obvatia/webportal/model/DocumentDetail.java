/*
 * Describes one document or folder shown to the user: its name, file path, date, type, index and
 * expand flag. extractType maps a file name's extension to a type value, and getFile wraps the
 * file at documentPath as downloadable streamed content with a probed content type. Each instance
 * lives for a single request.
 */
package obvatia.webportal.model;

import jakarta.enterprise.context.RequestScoped;
import jakarta.inject.Named;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;
import org.primefaces.util.SerializableSupplier;

@Named
@RequestScoped
public class DocumentDetail implements Serializable {

	private static final Logger logger = LogManager.getLogger();

	private static final long serialVersionUID = 1L;

	/**
	 * The type values other than TYPE_FOLDER are space-separated style class strings, and
	 * ALL_SUPPORTED_FILE_TYPES lists all of them except the folder type.
	 */
	public static final String TYPE_FOLDER = "folder";
	public static final String TYPE_FILE = "fa fa-file-o";
	public static final String TYPE_VIDEO = "fa fa-file-video-o";
	public static final String TYPE_IMAGE = "fa fa-file-image-o";
	public static final String TYPE_PDF = "fa fa-file-pdf-o";
	public static final String TYPE_DOC = "fa fa-file-word-o";
	public static final String TYPE_XLS = "fa fa-file-excel-o";
	public static final String TYPE_PPT = "fa fa-file-powerpoint-o";
	public static final String TYPE_AUDIO = "fa fa-file-audio-o";
	public static final String TYPE_TEXT = "fa fa-file-text-o";
	public static final String TYPE_HTML = "fa fa-file-code-o";
	public static final String TYPE_ZIP = "fa fa-file-archive-o";

	protected static final String[] ALL_SUPPORTED_FILE_TYPES = {
			TYPE_FILE, TYPE_VIDEO, TYPE_IMAGE,
			TYPE_PDF, TYPE_DOC, TYPE_XLS,
			TYPE_PPT, TYPE_AUDIO, TYPE_TEXT,
			TYPE_HTML, TYPE_ZIP};

	private static final String[] FILE_EXT_IMAGE = { "jpg", "jpeg", "tiff", "tif", "png", "bmp", "gif" };
	private static final String[] FILE_EXT_AUDIO = { "mp3", "wav" };
	private static final String[] FILE_EXT_VIDEO = { "webm", "mkv", "flv", "flv",
			"vob", "ogv", "ogg", "avi", "mov", "qt", "wmv",
			"asf", "mp4", "m4p", "m4v", "mpg", "mp2", "mpeg",
			"mpe", "mpv", "mpg", "mpeg", "m2v", "m4v", "3gp",
			"3g2", "mxf", "roq", "nsv" };
	private static final String[] FILE_EXT_XLS = { "xls", "xlsx", "csv" };
	private static final String[] FILE_EXT_DOC = { "doc", "docx" };
	private static final String[] FILE_EXT_PPT = { "ppt", "pptx" };
	private static final String[] FILE_EXT_PDF = { "pdf" };
	private static final String[] FILE_EXT_HTML = { "html", "htm", "xml" };
	private static final String[] FILE_EXT_ZIP = { "zip", "rar", "7z", "tar", "gz", "bz2", "arj" };
	private static final String[] FILE_EXT_TEXT = { "txt", "rtf", "properties" };
	
	private String documentName;
	private String documentPath;
	/**
	 * Transient, so the date is not written by Java serialization and is null after an instance is
	 * deserialized.
	 */
	private transient LocalDateTime documentDate;
	/**
	 * A new instance counts as a generic file until a type is set.
	 */
	private String documentType = TYPE_FILE;

	private int index;
	private boolean expand;

	public String getDocumentType() {
		return documentType;
	}

	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

	public String getDocumentName() {
		return documentName;
	}

	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}

	public String getDocumentPath() {
		return documentPath;
	}

	public void setDocumentPath(String documentPath) {
		this.documentPath = documentPath;
	}

	public LocalDateTime getDocumentDate() {
		return documentDate;
	}

	public void setDocumentDate(LocalDateTime documentDate) {
		this.documentDate = documentDate;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public String toString() {
		return this.documentName;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	/**
	 * Builds the content description right away, but the file itself is opened only when the
	 * supplier runs as the content is read.
	 */
	public StreamedContent getFile() {
		StreamedContent file = null;

		logger.info("intialize StreamedContent for {}", this.documentPath);
		Path path = Paths.get(this.documentPath);
		String contentType = "application/octet-stream";

		try {
			// If probing throws, the octet-stream default stays; if it returns without throwing,
			// its result replaces the default.
			contentType = Files.probeContentType(path);
		} catch (IOException e) {
			logger.info("Unable to get content type for path {}", path);
			logger.debug("", e);
		}

		// The intersection cast makes the lambda serializable, so the content can be serialized
		// along with the bean.
		file = DefaultStreamedContent.builder().stream((SerializableSupplier & Serializable) () -> {
			try {
				return new FileInputStream(new File(this.documentPath));
			} catch (FileNotFoundException e) {
				logger.info("File {} not found!", this.documentPath);
				logger.debug("", e);
			}
			return null;
		}).contentType(contentType).name(this.documentName).build();

		logger.info("\treturns {}", file);

		return file;
	}

	/**
	 * fileName must not be null. Only the text after the last dot counts, and it is matched
	 * without regard to case, e.g. "report.PDF" gives TYPE_PDF and "data.tar.gz" gives TYPE_ZIP.
	 */
	public static String extractType(String fileName) {
		String fileExt = "";
		int index = fileName.lastIndexOf(".");
		// A dot at position 0 is not taken as an extension, so ".profile" yields TYPE_FILE; a name
		// ending in a dot leaves an empty extension and also yields TYPE_FILE.
		if (index > 0) {
			fileExt = fileName.substring(index + 1, fileName.length());
		}

		if ("".equalsIgnoreCase(fileExt.trim())) {
			return TYPE_FILE;
		}

		// No extension appears in two groups, so the order of these checks does not change the
		// result; an extension in no group falls through to TYPE_FILE.
		for (String s : FILE_EXT_XLS) {
			if (s.equalsIgnoreCase(fileExt)) {
				return TYPE_XLS;
			}
		}

		for (String s : FILE_EXT_DOC) {
			if (s.equalsIgnoreCase(fileExt)) {
				return TYPE_DOC;
			}
		}

		for (String s : FILE_EXT_PPT) {
			if (s.equalsIgnoreCase(fileExt)) {
				return TYPE_PPT;
			}
		}

		for (String s : FILE_EXT_PDF) {
			if (s.equalsIgnoreCase(fileExt)) {
				return TYPE_PDF;
			}
		}

		for (String s : FILE_EXT_HTML) {
			if (s.equalsIgnoreCase(fileExt)) {
				return TYPE_HTML;
			}
		}

		for (String s : FILE_EXT_ZIP) {
			if (s.equalsIgnoreCase(fileExt)) {
				return TYPE_ZIP;
			}
		}

		for (String s : FILE_EXT_TEXT) {
			if (s.equalsIgnoreCase(fileExt)) {
				return TYPE_TEXT;
			}
		}

		for (String s : FILE_EXT_IMAGE) {
			if (s.equalsIgnoreCase(fileExt)) {
				return TYPE_IMAGE;
			}
		}

		for (String s : FILE_EXT_AUDIO) {
			if (s.equalsIgnoreCase(fileExt)) {
				return TYPE_AUDIO;
			}
		}

		for (String s : FILE_EXT_VIDEO) {
			if (s.equalsIgnoreCase(fileExt)) {
				return TYPE_VIDEO;
			}
		}

		return TYPE_FILE;
	}

	/**
	 * Exposes the folder constant as a bean property so it can be compared with documentType.
	 */
	public String getTypeFolder() {
		return TYPE_FOLDER;
	}
}
