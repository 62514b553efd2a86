package obvatia.webportal.controller.billing;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.util.ReportUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PrintStatementReport {

    private static final Logger logger = LogManager.getLogger();

    public static void printStatement(long invoiceNumber) throws Exception {
        List<ReportParam> parameters = new ArrayList<ReportParam>();
        ReportParam rp = new ReportParam(invoiceNumber);
        parameters.add(rp);

        long reportRunID = -1;
        try {
            reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(null).createReportParams(parameters);
        } catch (Exception e) {
            logger.error("", e);
            throw e;
        }

        ReportEngineNew ren = new ReportEngineNew("Statement.rpt");
        ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
        ren.setParameter("{?PARAM_SORT_ON}", String.valueOf(1));
        if (ProxyAppServer.getInstance().hasModule(ABSModules.AUJCUSTOM)) {
            ren.setParameter("{?PARAM_REPRINTSTATEMENT}", String.valueOf(false));
        }
        ReportUtils.printReport(ren, ReportEngineNew.VIEW_PDF);
    }
     
}
