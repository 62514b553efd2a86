/*
 * A view-scoped JSF bean for searching delivery (packing) notes. It holds the result list, a
 * separate list for selected notes, and a search model marked @SaveProperty. postConstruct creates
 * only the empty result list and a blank no-data label. The selection list stays null until its
 * setter runs. initSearchModel stores three operator lists under keys 4, 5 and 6. It then adds
 * four search-for options, where options 2 and 4 both use key 6 and option 3 uses key 5. Finally
 * it sets the defaults: option 1, search type 3, an empty value, and a start date computed by week
 * arithmetic with the session's locale.
 */
package obvatia.webportal.model.delivery;

import obvatia.bl.delivery.PackingNote;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.model.search.SearchSelectItem;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

@Named
@ViewScoped
public class DeliveryNotesForm extends GenericForm<PackingNote>
{
	private ArrayList<PackingNote> deliveryNotes;
	/**
	 * Never initialized in this class, so it is null until setSelectedDeliveryNotes is called.
	 */
	private ArrayList<PackingNote> selectedDeliveryNotes;

	@SaveProperty
	private SearchCriteriaWebModel<PackingNote> searchModel;

	@PostConstruct
	public void postConstruct()
	{
		deliveryNotes = new ArrayList<>();
		setNoDataLabel("");
	}

	@Override
	public void initSearchModel()
	{
		// Init the search model
		searchModel = new SearchCriteriaWebModel<>();

		// Build up the search model
		searchModel.setOperators(new HashMap<Integer, ArrayList<SelectItem>>());
		// Key 4 holds the date operators, with values 1 and 3. Search-for option 1 points to it.
		ArrayList<SelectItem> deliveryDateOperators = new ArrayList<>();
		deliveryDateOperators.add(new SelectItem(Integer.valueOf(1), Utils.translate("option.equalTo")));
		deliveryDateOperators.add(new SelectItem(Integer.valueOf(3), Utils.translate("option.after")));
		searchModel.getOperators().put(4, deliveryDateOperators);

		// Key 5 holds the operators for the invoice-number search, option 3.
		ArrayList<SelectItem> invNoOperators = new ArrayList<>();
		invNoOperators.add(new SelectItem(Integer.valueOf(1), Utils.translate("option.equalTo")));
		invNoOperators.add(new SelectItem(Integer.valueOf(3), Utils.translate("option.gratterthan")));
		invNoOperators.add(new SelectItem(Integer.valueOf(15), Utils.translate("option.endswith")));
		searchModel.getOperators().put(5, invNoOperators);

		// Key 6 holds the same three operator values as key 5. It is shared by search-for options
		// 2 and 4.
		ArrayList<SelectItem> delNoteOperators = new ArrayList<>();
		delNoteOperators.add(new SelectItem(Integer.valueOf(1), Utils.translate("option.equalTo")));
		delNoteOperators.add(new SelectItem(Integer.valueOf(3), Utils.translate("option.gratterthan")));
		delNoteOperators.add(new SelectItem(Integer.valueOf(15), Utils.translate("option.endswith")));
		searchModel.getOperators().put(6, delNoteOperators);

		// The third argument of each item selects an operator key: 1 maps to 4, 2 to 6, 3 to 5,
		// and 4 to 6.
		ArrayList<SearchSelectItem> searchForList = new ArrayList<>();
		searchForList.add(new SearchSelectItem(1, Utils.translate("option.searchdeliverynotes.deliverydate"),
				4));
		searchForList.add(new SearchSelectItem(2, Utils.translate("option.searchdeliverynotes.deliverynoteno"),
				6));
		searchForList.add(new SearchSelectItem(3, Utils.translate("option.searchdeliverynotes.invoiceno"),
				5));
		searchForList.add(new SearchSelectItem(4, Utils.translate("option.searchdeliverynotes.consignmentnoteno"),
				6));

		// The defaults pick the date search, option 1, whose operator list contains value 3, the
		// number set as the search type.
		searchModel.setSearchFor(1);
		searchModel.setSearchType(3);
		searchModel.setValue("");
		searchModel.setSearchForList(searchForList);
		searchModel.updateCurrentOperators();
		// The locale is read from the "webUserLocale" session attribute and used only for the
		// week-based year below.
		Locale locale = (Locale) Utils.getSessionAttribute("webUserLocale");
		// Takes today's week number minus two within the week-based year for today, gets that
		// week's date from getLastWeekDate, adds one day and converts the result to a LocalDate.
		// For example, in week 10 this asks for week 8.
		searchModel.setSearchDate(ABSDateUtils.getDatePlusDays(
				ABSDateUtils.getLastWeekDate(ABSDateUtils.getYearNumberOfWeek(LocalDate.now(), locale), ABSDateUtils.getWeekNumber(LocalDate.now()) - 2), 1).toLocalDate());

	}

	/**
	 * @return the deliveryNotes
	 */
	public ArrayList<PackingNote> getDeliveryNotes()
	{
		return deliveryNotes;
	}

	/**
	 * @param deliveryNotes the deliveryNotes to set
	 */
	public void setDeliveryNotes(ArrayList<PackingNote> deliveryNotes)
	{
		this.deliveryNotes = deliveryNotes;
	}

	/**
	 * @return the searchModel
	 */
	public SearchCriteriaWebModel<PackingNote> getSearchModel()
	{
		return searchModel;
	}

	/**
	 * @param searchModel the searchModel to set
	 */
	public void setSearchModel(SearchCriteriaWebModel<PackingNote> searchModel)
	{
		this.searchModel = searchModel;
	}

	@Override
	public String getExportFilename()
	{
		return "DeliveryNote";
	}

	@Override
	public String getExportTitle()
	{
		// The title is translated, while the export filename above is fixed text.
		return Utils.translate("prompt.delivery.deliverynotes");
	}

	/**
	 * @return the selectedDeliveryNotes
	 */
	public ArrayList<PackingNote> getSelectedDeliveryNotes()
	{
		return selectedDeliveryNotes;
	}

	/**
	 * @param selectedDeliveryNotes the selectedDeliveryNotes to set
	 */
	public void setSelectedDeliveryNotes(ArrayList<PackingNote> selectedDeliveryNotes)
	{
		this.selectedDeliveryNotes = selectedDeliveryNotes;
	}

}
