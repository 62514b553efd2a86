/*
 * A view-scoped JSF bean for searching consignment notes. It holds the result list and a search
 * model marked @SaveProperty. postConstruct only creates an empty result list and sets a blank
 * no-data label. initSearchModel builds the search model: operator lists stored under integer
 * keys, and search-for options whose third argument names the operator key they use. It also sets
 * the default search-for option, the search type, an empty value and a search date one month back.
 */
package obvatia.webportal.model.delivery;

import obvatia.bl.delivery.ConsignmentNote;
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

@Named
@ViewScoped
public class ConsignmentNotesForm extends GenericForm<ConsignmentNote>
{
	/**
	 * Starts empty from postConstruct. It is replaced only through the setter.
	 */
	private ArrayList<ConsignmentNote> consignmentNotes;

	@SaveProperty
	private SearchCriteriaWebModel<ConsignmentNote> searchModel;

	@PostConstruct
	public void postConstruct()
	{
		consignmentNotes = new ArrayList<>();
		setNoDataLabel("");
	}

	@Override
	public void initSearchModel()
	{
		// Init the search model
		searchModel = new SearchCriteriaWebModel<>();

		// Build up the search model
		searchModel.setOperators(new HashMap<Integer, ArrayList<SelectItem>>());
		// Operator list stored under key 4, with option values 1 and 3. Search-for option 1 points
		// to this key.
		ArrayList<SelectItem> deliveryDateOperators = new ArrayList<>();
		deliveryDateOperators.add(new SelectItem(Integer.valueOf(1), Utils.translate("option.equalTo")));
		deliveryDateOperators.add(new SelectItem(Integer.valueOf(3), Utils.translate("option.after")));
		searchModel.getOperators().put(4, deliveryDateOperators);

		// Operator list stored under key 6, with option values 1, 3 and 15. Search-for option 2
		// points to this key.
		ArrayList<SelectItem> delNoteOperators = new ArrayList<>();
		delNoteOperators.add(new SelectItem(Integer.valueOf(1), Utils.translate("option.equalTo")));
		delNoteOperators.add(new SelectItem(Integer.valueOf(3), Utils.translate("option.gratterthan")));
		delNoteOperators.add(new SelectItem(Integer.valueOf(15), Utils.translate("option.endswith")));
		searchModel.getOperators().put(6, delNoteOperators);

		// Each item's third argument must match a key put into the operators map above. Option 1
		// maps to key 4 and option 2 maps to key 6.
		ArrayList<SearchSelectItem> searchForList = new ArrayList<>();
		searchForList.add(new SearchSelectItem(1, Utils.translate("option.searchdeliverynotes.deliverydate"),
				4));
		searchForList.add(new SearchSelectItem(2, Utils.translate("option.searchdeliverynotes.consignmentnoteno"),
				6));

		// The defaults select option 1, whose operators under key 4 include value 3, the same
		// number as the search type set here.
		searchModel.setSearchFor(1);
		searchModel.setSearchType(3);
		searchModel.setValue("");
		searchModel.setSearchForList(searchForList);
		// Called only after the search-for value and its list are set.
		searchModel.updateCurrentOperators();
		// LocalDate.minusMonths clamps to a valid day. For example, the 31st of a month gives the
		// last day of the month before it when that month is shorter.
		searchModel.setSearchDate(LocalDate.now().minusMonths(1));

	}

	/**
	 * @return the consignmentNotes
	 */
	public ArrayList<ConsignmentNote> getConsignmentNotes()
	{
		return consignmentNotes;
	}

	/**
	 * @param consignmentNotes the consignmentNotes to set
	 */
	public void setConsignmentNotes(ArrayList<ConsignmentNote> consignmentNotes)
	{
		this.consignmentNotes = consignmentNotes;
	}

	public void setSearchModel(SearchCriteriaWebModel<ConsignmentNote> searchModel)
	{
		this.searchModel = searchModel;
	}

	public SearchCriteriaWebModel<ConsignmentNote> getSearchModel()
	{
		return searchModel;
	}

	@Override
	public String getExportFilename()
	{
		// The filename and title are fixed English text, while the search labels above go through
		// Utils.translate.
		return "Consignment Notes";
	}

	@Override
	public String getExportTitle()
	{
		return "Consignment Notes";
	}
}
