package obvatia.webportal.model;

import jakarta.annotation.PostConstruct;
import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Named;

/**
 * One application-scoped instance, so a theme change affects every user, not only the current
 * session.
 */
@Named
@ApplicationScoped
public class ThemeView extends AbstractBean {
	
	private String color;
	/**
	 * This enum indicates available colors for setting the primefaces theme
	 */
	enum COLOR {
		GREEN("green"),
		BLUE("blue"),
		ORANGE("orange"),
		RED("red");

		private String colorString;
		
		COLOR(String colorString) {
			this.colorString = colorString;
		}
		
		public String getColorString() {
			return colorString;
		}
	}
	
	/**
	 * Runs once when the application-scoped bean is created.
	 */
	@PostConstruct
	public void setDefaultThemeColor() {
	    // The default color of the theme is blue.
		change(COLOR.BLUE.getColorString());
	}
	
	public String getColor() {
		return this.color;
	}
	
	public void setColor(String color) {
		this.color = color;
	}
	
	/**
	 * Stores a suffix appended to the theme name: "blue" becomes "-blue", while green becomes null
	 * and selects the base theme. Other values are not checked.
	 */
	public void change(String color) {
	    logger.warn("Setting theme color {}"
                            , color);

		// If the color is green, set the color to null so selects the original
		// theme which is green --------------------
		if(COLOR.GREEN.getColorString().equals(color)) {
			this.color = null;	
		}
		else {
			this.color = "-" + color;
		}
	}
}
