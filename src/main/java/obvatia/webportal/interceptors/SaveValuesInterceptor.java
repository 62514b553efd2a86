/*
 * Before selected bean action methods run, this interceptor reads fields marked with SaveProperty
 * from the bean-valued fields of the target and saves them as search settings for the current web
 * user, then lets the call go on. beanMethodCalled matches the invoked method by name. For a
 * match, findFormFields scans the target's superclass fields. For each AbstractBean value it
 * finds, getAnnotatedAttibutes walks that value's class hierarchy and turns each annotated value
 * into WebUserSearchSettings records. All records are saved together through the application
 * access manager before ic.proceed() runs.
 */
package obvatia.webportal.interceptors;

import obvatia.bl.applicationaccess.WebUserSearchSettings;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.annotations.SaveValuesIntercepted;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.interceptor.AroundInvoke;
import jakarta.interceptor.Interceptor;
import jakarta.interceptor.InvocationContext;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.omnifaces.util.Faces;

@Interceptor
@SaveValuesIntercepted
public class SaveValuesInterceptor implements Serializable {

  /**
   * Method names that trigger saving; matching compares only the name, so every overload with one
   * of these names triggers it.
   */
  private static final String SUBMIT_METHOD_NAME = "submitReport";
  private static final String SEARCH_METHOD_NAME = "searchAction";
  private static final String CONFIRM_STOCK_METHOD_NAME = "confirmStockLevelsAndClose";
  private static final String SHOW_STOCK_METHOD_NAME = "showStockLevelsNext";
  private static final String CONFIRM_ORDERS_METHOD_NAME = "confirmOrders";

  @AroundInvoke
  public Object beanMethodCalled(InvocationContext ic) throws Exception {


    Method calledMethod = ic.getMethod();
    if (isSubmitMethod(calledMethod)
        || isConfirmStockMethod(calledMethod)
        || isConfirmOrderMethod(calledMethod)) {
      // Only the fields declared by the target's direct superclass are scanned, not those of the
      // target's own class or of higher ancestors.
      findFormFields(ic.getTarget().getClass().getSuperclass().getDeclaredFields(), ic);

    }

    // the intercepted method proceeds after the values have been stored for the user
    return ic.proceed();

  }

  private boolean isSubmitMethod(Method calledMethod) {
    return calledMethod.getName().equals(SUBMIT_METHOD_NAME)
        || calledMethod.getName().equals(SEARCH_METHOD_NAME);
  }

  private boolean isConfirmStockMethod(Method calledMethod) {
    return calledMethod.getName().equals(CONFIRM_STOCK_METHOD_NAME)
        || calledMethod.getName().equals(SHOW_STOCK_METHOD_NAME);
  }

  private void findFormFields(Field[] declaredFieldsInActionClass, InvocationContext ic)
      throws IllegalAccessException {

    List<WebUserSearchSettings> searchObjectsToBeStored = new ArrayList<WebUserSearchSettings>();

    // go through the declared fields
    for (Field fieldInActionClass : declaredFieldsInActionClass) {
      // The current accessibility is kept so the finally block can restore it; canAccess needs
      // null for a static field and the instance otherwise.
      boolean accessible = fieldInActionClass
          .canAccess(Modifier.isStatic(fieldInActionClass.getModifiers()) ? null : ic.getTarget());

      // Any exception while reading one field is swallowed, so that field is skipped and the loop
      // continues with the next field.
      try {
        fieldInActionClass.setAccessible(true);

        // field is search model for customized list
        if (fieldInActionClass.get(ic.getTarget()) instanceof AbstractBean) {


          // The value's runtime class is passed, so annotated fields declared anywhere in its
          // hierarchy are collected.
          searchObjectsToBeStored.addAll(getAnnotatedAttibutes(
              fieldInActionClass.get(ic.getTarget()).getClass(),
              fieldInActionClass.get(ic.getTarget())));
        }

      } catch (Exception e) {
        fieldInActionClass.setAccessible(false);
      } finally {
        fieldInActionClass.setAccessible(accessible);

      }

    }

    // Runs even when no annotated values were found, passing an empty list.
    storeAllSearchCriteria(searchObjectsToBeStored);

  }



  private void storeAllSearchCriteria(List<WebUserSearchSettings> searchObjectsToBeStored) {

    try {
      // Only ServerArchipelException is caught and reported; any other exception propagates out of
      // beanMethodCalled before ic.proceed() is reached.
      ProxyAppServer.getInstance().getApplicationAccessMgr(null)
          .saveWebUserSearchSettings(searchObjectsToBeStored);
    } catch (ServerArchipelException e) {
      WEBUtilities.handleException(e.getMessage(), e, Faces.getContext());

    }


  }

  /**
   * The recursion reaches the topmost superclass first and stops when getSuperclass() returns
   * null, so ancestor fields come before subclass fields in the result.
   */
  private List<WebUserSearchSettings> getAnnotatedAttibutes(Class<?> beanClass, Object bean) {
    List<WebUserSearchSettings> annotatedFieldValues = new ArrayList<WebUserSearchSettings>();



    if (beanClass.getSuperclass() != null) {
      annotatedFieldValues.addAll(getAnnotatedAttibutes(beanClass.getSuperclass(), bean));

    }

    Field[] allFields = beanClass.getDeclaredFields();

    for (Field f : allFields) {

      if (f.isAnnotationPresent(SaveProperty.class)) {
        annotatedFieldValues.addAll(getValuesToBeStoredForAnnotatedField(f, bean, beanClass));

      }
    }

    return annotatedFieldValues;
  }

  /**
   * A null value yields an empty list. A SearchCriteriaWebModel expands into several records whose
   * page is the declaring class name. Any other value yields one record whose page is the bean's
   * superclass name.
   */
  private List<WebUserSearchSettings> getValuesToBeStoredForAnnotatedField(Field f, Object bean,
      Class<?> beanClass) {

    List<WebUserSearchSettings> annotatedFieldValues = new ArrayList<WebUserSearchSettings>();

    Object value = getSearchCriteriaModelFieldValue(f, bean);


    if (value != null) {

      // field is search criteria
      if (value instanceof SearchCriteriaWebModel) {
        SearchCriteriaWebModel<?> searchCriteriaValue = (SearchCriteriaWebModel<?>) value;
        annotatedFieldValues
            .addAll(createWebUserSearchSettings(beanClass.getName(), f.getName(), searchCriteriaValue));


      } 
      else
        annotatedFieldValues.add(createWebUserSearchSettings(bean, f, value));


    }

    return annotatedFieldValues;

  }

  /**
   * The page is the superclass name of the bean's runtime class, whichever class actually declares
   * the field.
   */
  private WebUserSearchSettings createWebUserSearchSettings(Object bean, Field f, Object value) {
    WebUserSearchSettings searchSettings = new WebUserSearchSettings();
    searchSettings.setPage(bean.getClass().getSuperclass().getName());
    searchSettings.setProperty(f.getName());
    searchSettings.setValue(convertFromObjectToString(f, value));
    searchSettings.setWebUser(Utils.getCurrentWebUser());

    return searchSettings;

  }

  /**
   * The branch is chosen by the field's declared type, not the value's runtime type. Date,
   * LocalDateTime and LocalDate become the decimal text of the long from ABSDateUtils. A
   * PickListModel becomes its joined target ids. Everything else goes through String.valueOf.
   */
  private String convertFromObjectToString(Field f, Object value) {

    if (f.getType().equals(Date.class)) {
      Date date = (Date) value;
      Timestamp timestamp = null;

      if (value != null) {
        timestamp = new Timestamp(date.getTime());
      }

      return String.valueOf(ABSDateUtils.fromTimestampToLong(timestamp));

    } else if (f.getType().equals(LocalDateTime.class)) {
      LocalDateTime timestamp = (LocalDateTime) value;

      return String.valueOf(ABSDateUtils.fromLocalDateTimeToLong(timestamp));
    } else if (f.getType().equals(LocalDate.class)) {
      LocalDate date = (LocalDate) value;

      return String.valueOf(ABSDateUtils.fromLocalDateToLong(date));
    } else if (f.getType().equals(PickListModel.class)) {

      PickListModel pickListModel = (PickListModel) value;

      if (pickListModel != null) {

        return fromPickListModelToString(pickListModel);
      }
    }
    return String.valueOf(value);

  }

  /**
   * Joins the persistent object ids of the picked target items with commas, so items with ids 3
   * and 7 give "3,7"; a null target list gives an empty string.
   */
  private String fromPickListModelToString(PickListModel pickListModel) {
    List<AbsSelectItem> targetList = pickListModel.getDualListModel().getTarget();
    String targetValue = "";

    if (targetList != null) {
      targetValue =
          targetList.stream().map(i -> i.getPersistentObjectId()).map(String::valueOf).collect(Collectors.joining(","));

    }
    return targetValue;
  }

  /**
   * The value is read through Utils.runGetter with the bean's superclass; accessibility is
   * restored in finally even if the getter throws.
   */
  private Object getSearchCriteriaModelFieldValue(Field f, Object bean) {

    Object value = null;
    boolean accessible =
        f.canAccess(Modifier.isStatic(f.getModifiers()) ? null : bean);

    try {
      f.setAccessible(true);

      value = Utils.runGetter(bean.getClass().getSuperclass(), f, bean);

    } finally {
      f.setAccessible(accessible);

    }

    return value;

  }

  /**
   * Always emits five records: searchFor, searchType, filterType, filterOn and value. Each
   * property name is the field name with the suffix appended directly, so field "criteria" gives
   * "criteriasearchFor". Up to three more records are added for a non-null searchDate,
   * searchFilterDate and pick list model.
   */
  private List<WebUserSearchSettings> createWebUserSearchSettings(String page, String property,SearchCriteriaWebModel<?> searchCriteriaValue) {
    WebUserSearchSettings searchSettings;
    int searchFor = searchCriteriaValue.getSearchFor();
    int searchType = searchCriteriaValue.getSearchType();
    int filterType = searchCriteriaValue.getFilterType();
    int filterOn = searchCriteriaValue.getFilterOn();
    String value = searchCriteriaValue.getValue();

    LocalDate searchDate = searchCriteriaValue.getSearchDate();
    LocalDate searchFilterDate = searchCriteriaValue.getSearchFilterDate();
    PickListModel<?> pickListModel = searchCriteriaValue.getFilterPickListModel();
    
    List<WebUserSearchSettings> propertiesToBeSaved = new ArrayList<>();
    
     searchSettings = new WebUserSearchSettings();
    searchSettings.setWebUser(Utils.getCurrentWebUser());
    searchSettings.setPage(page);
    searchSettings.setProperty(property + "searchFor");
    searchSettings.setValue(String.valueOf(searchFor));
    propertiesToBeSaved.add(searchSettings);
    
    
     searchSettings = new WebUserSearchSettings();
    searchSettings.setWebUser(Utils.getCurrentWebUser());
    searchSettings.setPage(page);
    searchSettings.setProperty(property + "searchType");
    searchSettings.setValue(String.valueOf(searchType));
    propertiesToBeSaved.add(searchSettings);
    
     searchSettings = new WebUserSearchSettings();
    searchSettings.setWebUser(Utils.getCurrentWebUser());
    searchSettings.setPage(page);
    searchSettings.setProperty(property + "filterType");
    searchSettings.setValue(String.valueOf(filterType));
    propertiesToBeSaved.add(searchSettings);
    
     searchSettings = new WebUserSearchSettings();
    searchSettings.setWebUser(Utils.getCurrentWebUser());
    searchSettings.setPage(page);
    searchSettings.setProperty(property + "filterOn");
    searchSettings.setValue(String.valueOf(filterOn));
    propertiesToBeSaved.add(searchSettings);
    
     searchSettings = new WebUserSearchSettings();
    searchSettings.setWebUser(Utils.getCurrentWebUser());
    searchSettings.setPage(page);
    searchSettings.setProperty(property + "value");
    searchSettings.setValue(value);
    propertiesToBeSaved.add(searchSettings);
    
      if(searchDate != null) {
     searchSettings = new WebUserSearchSettings();
    searchSettings.setWebUser(Utils.getCurrentWebUser());
    searchSettings.setPage(page);
    searchSettings.setProperty(property + "searchDate");
    // Stored as the decimal text of the long returned by ABSDateUtils.fromLocalDateToLong.
    searchSettings.setValue(String.valueOf(ABSDateUtils.fromLocalDateToLong(searchDate)));
    propertiesToBeSaved.add(searchSettings);
    
      }
    
    
     
      if(searchFilterDate != null) {
     searchSettings = new WebUserSearchSettings();
    searchSettings.setWebUser(Utils.getCurrentWebUser());
    searchSettings.setPage(page);
    searchSettings.setProperty(property + "searchFilterDate");
    searchSettings.setValue(String.valueOf(ABSDateUtils.fromLocalDateToLong(searchFilterDate)));
    propertiesToBeSaved.add(searchSettings);
    
      }
    
    
     

     if(pickListModel != null) {   
    searchSettings = new WebUserSearchSettings();
    searchSettings.setWebUser(Utils.getCurrentWebUser());
    searchSettings.setPage(page);
    searchSettings.setProperty(property + "filterPickListModel");
    searchSettings.setValue(fromPickListModelToString(pickListModel));
    propertiesToBeSaved.add(searchSettings);
      }
    
    
    return propertiesToBeSaved;
  }


  /**
   * Only an exact, case-sensitive match on confirmOrders counts.
   */
  private boolean isConfirmOrderMethod(Method calledMethod) {
    return calledMethod.getName().equals(CONFIRM_ORDERS_METHOD_NAME);
  }


}
