/*
 * After the restore-view phase, this listener stops JSF processing when the request carries an
 * ajaxid parameter and the restored view contains a component with id "gtable3", so no later phase
 * or rendering runs for that request. Every restore-view pass, matched or not, then hands the
 * context to the state manager's saveSerializedView.
 */
package com.welridor.listener;

import java.util.Map;

import javax.faces.application.StateManager;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

public class GListener implements PhaseListener{

    public void beforePhase(PhaseEvent event) {
    }

    public void afterPhase(PhaseEvent event) {
        if (event.getPhaseId() == PhaseId.RESTORE_VIEW) {
            FacesContext context=FacesContext.getCurrentInstance();
            Map<String,String> map=event.getFacesContext().getExternalContext().getRequestParameterMap();
            if(map.containsKey("ajaxid")){
                UIViewRoot viewroot=context.getViewRoot();
                UIComponent component=null;
                component=viewroot.findComponent("gtable3");
                if(component!=null){
                    // responseComplete only marks the request; execution still reaches the state
                    // save below.
                    context.responseComplete();
                }
            }
            StateManager state=context.getApplication().getStateManager();
            state.saveSerializedView(context);
        }
    }

    /**
     * ANY_PHASE makes JSF call both callbacks on every phase, which is why afterPhase checks the
     * phase id itself.
     */
    public PhaseId getPhaseId() {
        return PhaseId.ANY_PHASE;
    }

}
