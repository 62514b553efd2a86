package obvatia.webportal.interceptors;

import obvatia.bl.applicationaccess.WebUserSearchSettings;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.RestoreValuesIntercepted;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.interceptor.Interceptor;
import jakarta.interceptor.InvocationContext;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.primefaces.model.DualListModel;

/**
 * Brings back the search settings that SaveValuesInterceptor stored for the logged-on web user into
 * the @SaveProperty fields of a newly created bean, in the forms that it writes them.
 */
@Interceptor
@RestoreValuesIntercepted
public class RestoreValuesInterceptor implements Serializable {

  private static final Logger logger = LogManager.getLogger();

  @PostConstruct
  public void beanConstructed(InvocationContext ic) throws Exception {

    // the bean's own start sets its defaults first
    ic.proceed();

    Object bean = ic.getTarget();
    WEBUser webUser = Utils.getCurrentWebUser();

    if (webUser != null && ProxyAppServer.getInstance() != null) {
      // Keyed "page.property", the same way restoreAnnotatedField builds its lookups.
      Map<String, String> storedValues = new HashMap<String, String>();

      // One server call for each created bean.
      for (WebUserSearchSettings searchSettings : ProxyAppServer.getInstance().getApplicationAccessMgr(null)
          .getWebUserSearchSettings(webUser.getID())) {
        storedValues.put(searchSettings.getPage() + "." + searchSettings.getProperty(), searchSettings.getValue());
      }

      // As SaveValuesInterceptor names the page: the bean's class sits one level above the class
      // the container hands in.
      String page = bean.getClass().getSuperclass().getName();

      // getDeclaredFields sees only one class, so the whole hierarchy is walked, including the
      // container's subclass.
      for (Class<?> beanClass = bean.getClass(); beanClass != null; beanClass = beanClass.getSuperclass()) {
        for (Field f : beanClass.getDeclaredFields()) {
          if (f.isAnnotationPresent(SaveProperty.class)) {
            restoreAnnotatedField(f, bean, beanClass.getName(), page, storedValues);
          }
        }
      }
    }

    ((AbstractBean) bean).actionAfterWebUserSettingsInjected();
  }

  /**
   * A search criteria field comes back from its parts, stored under the declaring class name and
   * the field name plus the part's name; any other field from the bean's page and its own name.
   */
  private void restoreAnnotatedField(Field f, Object bean, String declaringPage, String page,
      Map<String, String> storedValues) throws IllegalAccessException {

    Object value = readField(f, bean);

    // A null criteria model falls to the plain branch; it has no stored form, so restoring it is
    // only logged.
    if (value instanceof SearchCriteriaWebModel) {
      for (Field part : SearchCriteriaWebModel.class.getDeclaredFields()) {
        // No separator between field and part: field "criteria" of class a.B with part "fromDate"
        // is looked up as "a.B.criteriafromDate".
        restoreField(part, value, storedValues.get(declaringPage + "." + f.getName() + part.getName()));
      }
    } else {
      restoreField(f, bean, storedValues.get(page + "." + f.getName()));
    }
  }

  /**
   * The text "null" (and no stored text) leaves the field's default; so does a value that no
   * longer parses, and the failure is logged.
   */
  private void restoreField(Field f, Object target, String storedValue) throws IllegalAccessException {

    if (storedValue == null || "null".equals(storedValue)) {
      return;
    }

    // A static field has to be checked with null, otherwise canAccess throws.
    boolean accessible = f.canAccess(Modifier.isStatic(f.getModifiers()) ? null : target);

    try {
      f.setAccessible(true);
      f.set(target, convertFromStringToObject(f.getType(), storedValue, f.get(target)));
    } catch (RuntimeException e) {
      logger.warn("Search setting {} = '{}' can't be restored into {}", f.getName(), storedValue,
          target.getClass().getName(), e);
    } finally {
      // Puts the accessibility flag back as it was found.
      f.setAccessible(accessible);
    }
  }

  private Object readField(Field f, Object bean) throws IllegalAccessException {
    boolean accessible = f.canAccess(Modifier.isStatic(f.getModifiers()) ? null : bean);

    try {
      f.setAccessible(true);
      return f.get(bean);
    } finally {
      f.setAccessible(accessible);
    }
  }

  /**
   * The reverse of SaveValuesInterceptor's convertFromObjectToString, chosen by the declared field
   * type.
   */
  private Object convertFromStringToObject(Class<?> type, String storedValue, Object currentValue) {

    // Dates are stored as a long; a java.util.Date is rebuilt in the server's time zone.
    if (type.equals(Date.class)) {
      return Date.from(toLocalDateTime(storedValue).atZone(ZoneId.systemDefault()).toInstant());
    } else if (type.equals(LocalDateTime.class)) {
      return toLocalDateTime(storedValue);
    } else if (type.equals(LocalDate.class)) {
      return toLocalDateTime(storedValue).toLocalDate();
    } else if (type.equals(PickListModel.class)) {
      return fromStringToPickListModel(storedValue, (PickListModel<?>) currentValue);
    } else if (type.equals(String.class)) {
      return storedValue;
    } else if (type.equals(int.class) || type.equals(Integer.class)) {
      // "abc" stored for an int field throws NumberFormatException, which restoreField logs.
      return Integer.valueOf(storedValue);
    } else if (type.equals(long.class) || type.equals(Long.class)) {
      return Long.valueOf(storedValue);
    } else if (type.equals(double.class) || type.equals(Double.class)) {
      return Double.valueOf(storedValue);
    } else if ((type.equals(boolean.class) || type.equals(Boolean.class))
        && (storedValue.equals("true") || storedValue.equals("false"))) {
      return Boolean.valueOf(storedValue);
    }
    // Any other type, enums included, cannot be restored.
    throw new IllegalArgumentException("No stored form for " + type.getName());
  }

  private LocalDateTime toLocalDateTime(String storedValue) {
    // A non-numeric stored value throws NumberFormatException here.
    LocalDateTime value = ABSDateUtils.toLocalDateTime(Long.parseLong(storedValue));

    if (value == null) {
      throw new IllegalArgumentException("No date: " + storedValue);
    }
    return value;
  }

  /**
   * Moves the items whose persistent ids are joined with commas, e.g. "3,7", from the source to the
   * target list.
   */
  private PickListModel<?> fromStringToPickListModel(String storedValue, PickListModel<?> pickListModel) {
    // Ids are compared as text, so " 7" with a space matches nothing.
    List<String> ids = Arrays.asList(storedValue.split(","));
    DualListModel<AbsSelectItem> dualListModel = pickListModel.getDualListModel();
    // Ids not in the source list, whether already picked or gone, are ignored; items already in
    // the target stay there.
    List<AbsSelectItem> picked = dualListModel.getSource().stream()
        .filter(i -> ids.contains(String.valueOf(i.getPersistentObjectId()))).collect(Collectors.toList());

    dualListModel.getSource().removeAll(picked);
    dualListModel.getTarget().addAll(picked);
    return pickListModel;
  }
}
