// Stand-in for outside code that can't be had: replaces the application server's application access
// manager (obvatia.proxy.ApplicationAccessMgr): report parameters, saved search settings; licence
// questions are refused. Answers from the in-memory DataStore; writes change it.
package obvatia.proxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.applicationaccess.WebUserSearchSettings;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;

public class ApplicationAccessMgr extends AbstractMgr {

	private static final Logger logger = LogManager.getLogger();

	ApplicationAccessMgr(ProxyAppServer server) {
		super(server);
	}

	/** Licences can't be had: always refused. */
	public HashMap<String, String> getModulesPerPlant(Plant plant) throws ServerArchipelException {
		throw new ServerArchipelException("The application server stand-in holds no licence");
	}

	/** Licences can't be had: always refused. */
	public String getLatestLicenseVersion() throws ServerArchipelException {
		throw new ServerArchipelException("The application server stand-in holds no licence");
	}

	public boolean isFileLicenseMechanism() {
		return false;
	}

	/** Keeps the parameters under a new report run id and returns it. */
	public long createReportParams(List<ReportParam> parameters) {
		synchronized (store) {
			long runId = store.newId();
			for (ReportParam p : parameters) {
				ReportParam kept = DataStore.copy(p);
				kept.setID(store.newId());
				kept.setReportRunId(runId);
				store.reportParams.add(kept);
			}
			logger.debug("Report run {} with {} parameters", runId, parameters.size());
			return runId;
		}
	}

	/** The parameters kept for the report run. */
	public ArrayList<ReportParam> getReportParams(long reportRunId) {
		synchronized (store) {
			ArrayList<ReportParam> result = new ArrayList<>();
			for (ReportParam p : store.reportParams) {
				if (p.getReportRunId() == reportRunId) {
					result.add(DataStore.copy(p));
				}
			}
			return result;
		}
	}

	/** Keeps each value per web user, page and property (a newer value replaces the older one). */
	public void saveWebUserSearchSettings(List<WebUserSearchSettings> settings) throws ServerArchipelException {
		synchronized (store) {
			for (WebUserSearchSettings s : settings) {
				if (s.getWebUser() == null) {
					throw new ServerArchipelException("Search setting " + s.getPage() + "." + s.getProperty() + " without web user");
				}
				long webUserId = s.getWebUser().getID();
				store.searchSettings.removeIf(o -> o.getWebUser().getID() == webUserId
						&& Objects.equals(o.getPage(), s.getPage()) && Objects.equals(o.getProperty(), s.getProperty()));
				WebUserSearchSettings kept = DataStore.copy(s);
				kept.setID(store.newId());
				store.searchSettings.add(kept);
			}
			logger.debug("{} search settings saved", settings.size());
		}
	}

	/** The saved search settings of the web user. */
	public ArrayList<WebUserSearchSettings> getWebUserSearchSettings(long webUserId) {
		synchronized (store) {
			ArrayList<WebUserSearchSettings> result = new ArrayList<>();
			for (WebUserSearchSettings s : store.searchSettings) {
				if (s.getWebUser().getID() == webUserId) {
					result.add(DataStore.copy(s));
				}
			}
			return result;
		}
	}
}
