package obvatia.webportal.model.costinfo;

import obvatia.webportal.model.AbstractBean;

/**
 * Base of the patient (day) entry per period forms.
 */
public abstract class AbstractPatientsPerPeriod extends AbstractBean {
}
