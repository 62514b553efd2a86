/*
 * Logs a debug line at the start and end of every JSF lifecycle phase; returning ANY_PHASE makes
 * both callbacks fire for each phase.
 */
package obvatia.webportal.listener;

import jakarta.faces.event.PhaseEvent;
import jakarta.faces.event.PhaseId;
import jakarta.faces.event.PhaseListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DebugLifeCycleListener implements PhaseListener {

  private static final Logger logger = LogManager.getLogger();

  @Override
  public PhaseId getPhaseId() {
    return PhaseId.ANY_PHASE;
  }

  @Override
  public void beforePhase(PhaseEvent event) {
    logger.debug("START PHASE {}", event.getPhaseId());
  }

  @Override
  public void afterPhase(PhaseEvent event) {
    logger.debug("END PHASE {}", event.getPhaseId());
  }

}
