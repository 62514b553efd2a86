/*
 * Prints a statement as a PDF. It registers the invoice number as the only report parameter and
 * passes the resulting run ID to Statement.rpt with sort option 1.
 */
package obvatia.webportal.controller.billing;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.util.ReportUtils;

import java.util.ArrayList;
import java.util.List;

public class PrintStatementReport {

    public static void printStatement(long invoiceNumber) throws Exception {
        List<ReportParam> parameters = new ArrayList<ReportParam>();
        ReportParam rp = new ReportParam(invoiceNumber);
        parameters.add(rp);

        long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(null).createReportParams(parameters);

        ReportEngineNew ren = new ReportEngineNew("Statement.rpt");
        ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
        ren.setParameter("{?PARAM_SORT_ON}", String.valueOf(1));
        // PARAM_REPRINTSTATEMENT is set to false only when the AUJCUSTOM module is installed;
        // otherwise the parameter is not passed at all.
        if (ProxyAppServer.getInstance().hasModule(ABSModules.AUJCUSTOM)) {
            ren.setParameter("{?PARAM_REPRINTSTATEMENT}", String.valueOf(false));
        }
        ReportUtils.printReport(ren, ReportEngineNew.VIEW_PDF);
    }
     
}
