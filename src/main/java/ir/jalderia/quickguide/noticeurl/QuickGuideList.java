/*
 * Builds a GuideEntity for a popup from a URL and title, attached to the given arc view, with the
 * fixed value 1003 and the content type that DA.selectContentType gives for the URL.
 */
package ir.jalderia.quickguide.noticeurl;

import android.content.Context;
import android.view.View;

import ir.jalderia.quickguide.GuideEntity;
import ir.jalderia.quickguide.noticeurl.noticedata.DA;
import ir.jalderia.tncFramework.dataprovider.GuideEntityBase;

public class QuickGuideList {
    private  static GuideEntityBase popUpGuide(Context pContext, String url, String title) {
        int contentType = DA.selectContentType(url);
        return new GuideEntityBase(1003,
                title, url, contentType);
           }

    public static  void init(){
    }

    public static GuideEntity getPopUpGuid(View pGuideArcView,Context pContext, String url, String title) {
        return new GuideEntity(popUpGuide(pContext, url,title), pGuideArcView);
    }
}
