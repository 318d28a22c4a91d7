/*
 * Supplies ItuRequest with this app's resource ids for item layouts, text views, images, text
 * styles and the accent color; requestContents passes a new instance to ItuRequest.create.
 */
package app.information;

import itu.StyleResources;

import jp.co.draratro.hes.home.R;

public class StyleResourceProvider implements StyleResources {

    @Override
    public int getContentViewId() {
        return R.id.content_view;
    }

    @Override
    public int getDateTextId() {
        return R.id.itu_date_textview;
    }

    @Override
    public int getTitleTextId() {
        return R.id.itu_title_textview;
    }

    @Override
    public int getBodyTextStyle() {
        return R.style.Body2_Text03;
    }

    @Override
    public int getAccentColor() {
        // Returns a color resource id rather than a resolved color value, so the receiver has to
        // look it up.
        return R.color.color_01_Accent;
    }

    @Override
    public int getItemLayout() {
        return R.layout.information_list_item_container;
    }

    @Override
    public int getArrivalImageId() {
        return R.id.itu_arrival_imageview;
    }

    @Override
    public int getSubtitleStyle() {
        return R.style.Subtitle1_Text01;
    }

    @Override
    public int getIconImageId() {
        return R.id.itu_icon_imageview;
    }

    @Override
    public int getListItemLayout() {
        return R.layout.information_list_item;
    }

}
