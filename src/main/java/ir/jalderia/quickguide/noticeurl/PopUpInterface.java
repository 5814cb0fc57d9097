/*
 * Declares the single factory method through which a popup class builds its view from a guide
 * model, gravity, listener, arc view and entry list and returns that view.
 */
package ir.jalderia.quickguide.noticeurl;

import android.content.Context;
import android.view.View;

import ir.jalderia.quickguide.Fragment_Guide_List;
import ir.jalderia.quickguide.GuideEntity;
import ir.jalderia.tncFramework.dataprovider.GuideEntityBase;

import java.util.List;

public interface PopUpInterface {
    public View createView(Context pContext, GuideEntity pGuideModel,
                           int pGravity, Fragment_Guide_List.GuideListener pGuideListener, View pGuideArcView, List<GuideEntityBase> guidEntityBases);
}
