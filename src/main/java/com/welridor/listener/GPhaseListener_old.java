/*
 * Registered for every phase, this listener reads the faces context, application and view root
 * around the render-response phase and looks up an ajaxid key in the request parameters. It keeps
 * none of these values and leaves the request and response unchanged.
 */
package com.welridor.listener;

import java.util.Map;

import javax.faces.application.Application;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

public class GPhaseListener_old implements PhaseListener {


    @Override
  public void beforePhase(PhaseEvent event) {
      FacesContext fc = event.getFacesContext();
      fc=FacesContext.getCurrentInstance();
      Application app= fc.getApplication();
      if (event.getPhaseId() == PhaseId.RENDER_RESPONSE) {
          UIViewRoot viewroot=event.getFacesContext().getViewRoot();
      }  
  }

  @Override
  public void afterPhase(PhaseEvent event) {
      if (event.getPhaseId() == PhaseId.RENDER_RESPONSE) {
          UIViewRoot viewroot=event.getFacesContext().getViewRoot();
      } 
      Map<String,String> map=event.getFacesContext().getExternalContext().getRequestParameterMap();
      map.containsKey("ajaxid");
  }

  /**
   * ANY_PHASE means both callbacks run for every phase of each request.
   */
  @Override
  public PhaseId getPhaseId() {
      return PhaseId.ANY_PHASE;
  }

}
