/*
 * Runs just before rendering on postbacks and writes every current flash entry back under its own
 * key through Faces.setFlashAttribute; non-postback requests leave the flash untouched.
 */
package obvatia.webportal.listener;

import jakarta.faces.context.FacesContext;
import jakarta.faces.event.PhaseEvent;
import jakarta.faces.event.PhaseId;
import jakarta.faces.event.PhaseListener;

import org.omnifaces.util.Faces;

/**
 * Keeps the flash attributes for the next request on postbacks.
 */
public class FlashAttributesPhaseListener implements PhaseListener {

  @Override
  public void afterPhase(PhaseEvent event) {}

  @Override
  public void beforePhase(PhaseEvent event) {
    FacesContext faces = event.getFacesContext();
    if (faces.isPostback()) {
      Faces.getFlash().forEach((key, value) -> Faces.setFlashAttribute(key, value));
    }

  }

  @Override
  public PhaseId getPhaseId() {
    return PhaseId.RENDER_RESPONSE;
  }

}
