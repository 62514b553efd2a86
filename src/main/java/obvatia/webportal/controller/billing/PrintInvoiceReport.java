/*
 * Prints invoice reports for the web portal. Each method first gathers invoice IDs or invoice
 * numbers as ReportParam entries and registers them with the application access manager. It then
 * passes the returned run ID to a ReportEngineNew as a report parameter, so registration must come
 * before the engine is configured. The report file and its extra parameters are chosen from
 * session attributes, the company name and the database code. The configured engine is handed to
 * ReportUtils for output.
 */
package obvatia.webportal.controller.billing;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WebNoInvoiceFoundException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.newprintingengine.ReportInvoiceInfo;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PrintInvoiceReport {

    private static final Logger logger = LogManager.getLogger();

    /**
     * With checkSecurity set, the billing manager checks that the current customer may print this
     * invoice. A server rejection is logged and rethrown as WebNoInvoiceFoundException, so the
     * caller sees an invoice that was not found. The report then receives a single invoice number.
     */
    public static void printDirectInvoice(long invoiceNumber, boolean checkSecurity) throws Exception {
        if (checkSecurity) {
            try {
                ProxyAppServer.getInstance().getBillingMgr(null).checkInvoicePrintingForWebSecurity(
                   1,
                   invoiceNumber,
                   Utils.getCurrentCustomer().getID());
            } catch (ServerArchipelException e) {
                logger.error("", e);
                throw new WebNoInvoiceFoundException("", "");
            }
         }

        List<ReportParam> parameters = new ArrayList<ReportParam>();
        ReportParam rp = new ReportParam(invoiceNumber);
        parameters.add(rp);

        // The server stores the parameter list and returns its key; the report reads the list
        // through PARAM_REPORT_RUN_ID.
        long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(null).createReportParams(parameters);

        ReportEngineNew ren = new ReportEngineNew("DirectInvoice.rpt");
        ren.setParameter("{?PARAM_LANGUAGECODE}", Utils.getCurrentWebUserLanguage().getCode());
        ren.setParameter("{?PARAM_ASCENDING}", "true");
        ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
        ReportUtils.printReport(ren);
    }

    /**
     * Chooses between the invoice ID and the invoice number as the key, and picks the report file
     * from the same flags. The two choices must stay consistent, because each layout expects one
     * kind of key.
     */
    public static void printInvoice(long invoiceID, long invoiceNumber, long parentInvoiceId, long invoiceFrequencyNumber, boolean printChildInvoice,
          boolean printAllChilds) throws Exception {
        String companyName = (String) Utils.getSessionAttribute("COMPANYNAME");
        String databaseCode = ProxyAppServer.getInstance().getDatabaseCode();
        if (companyName == null) {
            companyName = "";
        }
        List<ReportParam> parameters = new ArrayList<ReportParam>();
        ReportParam rp = null;
        long reportRunID = -1;
        String bnlLayout = "";
    	// The attribute must be present in the session, because unboxing a null Boolean throws
    	// NullPointerException.
    	boolean isUSSetting = (Boolean) Utils.getSessionAttribute("SHOWARINFOONWEB");
        // Registers every child of parentInvoiceId rather than the single invoice. Child invoice
        // numbers are used under the US setting, which selects DirectInvoice.rpt below, and child
        // IDs are used otherwise.
        if (printAllChilds) {
            List<InvoiceHeader> childs = ProxyAppServer.getInstance().getWebPortalMgr(null).getChildrenForConsolidatedInvoicesForWeb(
                  parentInvoiceId);

            if (childs.isEmpty()) {
                throw new Exception("No child invoices were found!");
            }
            InvoiceHeader ih = null;
            Iterator it = null;

            if (isUSSetting) {
                it = childs.iterator();
                while (it.hasNext()) {
                   ih = (InvoiceHeader) it.next();
                   rp = new ReportParam(ih.getInvoiceNumber());
                   parameters.add(rp);
                }
            } else {
                it = childs.iterator();
                while (it.hasNext()) {
                    ih = (InvoiceHeader) it.next();
                    rp = new ReportParam(ih.getID());
                    parameters.add(rp);
                }
            }
        } else {
            // Example: on database WBG, with printChildInvoice false, invoiceID 7, parent 9 and
            // frequency 3, the invoice number is registered, because the same case selects
            // DirectInvoice.rpt below, which takes invoice numbers.
            if ("WBG".equalsIgnoreCase(databaseCode) && !printChildInvoice && invoiceID != parentInvoiceId && invoiceFrequencyNumber != 0) {
                rp = new ReportParam(invoiceNumber);
            } else {
               rp = new ReportParam(invoiceID);
            }
            parameters.add(rp);

            // The layout code is only needed for a BNL parent invoice. A null result or a failed
            // lookup yields "", which falls through to Layout3 below.
            if (invoiceID == parentInvoiceId && "BNL".equalsIgnoreCase(companyName)) {
                try {
                    bnlLayout = ProxyAppServer.getInstance().getBillingMgr(null).getConsolidatedInvoiceLayout(invoiceID);
                    if (bnlLayout == null) {
                        bnlLayout = "";
                    }
                } catch (Exception e) {
                    bnlLayout = "";
                }
            }
        }
        reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(null).createReportParams(parameters);

        ReportEngineNew ren = null;

        // Under the US setting the child print uses DirectInvoice.rpt in ascending order, matching
        // the invoice numbers registered above.
        if (printChildInvoice) {
           if (isUSSetting) {
               ren = new ReportEngineNew("DirectInvoice.rpt");
               ren.setParameter("{?PARAM_ASCENDING}", "true");
           } else {
               ren = new ReportEngineNew("Invoice.rpt");
               ren.setParameter("{?PARAM_SORT_ON_CUSTOMER}", String.valueOf(false));
               if ("HPL".equalsIgnoreCase(companyName)) {
                   ren.setParameter("{?PARAM_MENTION_COPY}", String.valueOf(false));
               }
           }
        } else {
           // An invoice that is its own parent is printed as a consolidated invoice.
           if (invoiceID == parentInvoiceId) {
               if ("BNL".equalsIgnoreCase(companyName)) {
                   String reportFileName = "ConsolidatedInvoice.Layout3.rpt";
                   if ("1".equals(bnlLayout)) {
                       reportFileName = "ConsolidatedInvoice.Layout1.rpt";
                   } else if ("2".equals(bnlLayout)) {
                       reportFileName = "ConsolidatedInvoice.Layout2.rpt";
                   }
                   ren = new ReportEngineNew(reportFileName);
               } else {
                   ren = new ReportEngineNew("ConsolidatedInvoice.rpt");
               }
           } else {
               // Frequency 0 selects the EU direct layout, sorted descending.
               if (invoiceFrequencyNumber == 0) {
                   ren = new ReportEngineNew("DirectInvoiceEU.rpt");
                   ren.setParameter("{?PARAM_ASCENDING}", String.valueOf(false));
               } else {
                   if ("WBG".equalsIgnoreCase(databaseCode)) {
                      ren = new ReportEngineNew("DirectInvoice.rpt");
                      ren.setParameter("{?PARAM_ASCENDING}", String.valueOf(true));
                   } else {
                      ren = new ReportEngineNew("Invoice.rpt");
                   }
                   ren.setParameter("{?PARAM_SORT_ON_CUSTOMER}", String.valueOf(false));
                   if ("HPL".equalsIgnoreCase(companyName)) {
                       ren.setParameter("{?PARAM_MENTION_COPY}", String.valueOf(false));
                   }
               }
           }
        }
        ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
        ren.setParameter("{?PARAM_LANGUAGECODE}", Utils.getCurrentWebUserLanguage().getCode());

        // The PDF template is looked up by invoiceID even when all children were registered, and
        // it is skipped entirely under the US setting.
        if (!isUSSetting && ProxyAppServer.getInstance().getWebPortalMgr(null).getPDFTemplatePath(invoiceID) != null) {
           ren.setApplyPDFTemplate(true);
           ren.setInvoiceInfo(new ReportInvoiceInfo());
           ren.getInvoiceInfo().setInvoiceID(invoiceID);
        }

        ReportUtils.printInvoiceReport(ren);
    }
}
