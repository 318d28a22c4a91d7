/*
 * Stand-in for the information content SDK (outside code that can't be had here): the layouts,
 * view ids, text styles and accent colour the app hands the SDK to draw its content list with.
 */
package itu;

public interface StyleResources {
    int getContentViewId();

    int getDateTextId();

    int getTitleTextId();

    int getBodyTextStyle();

    int getAccentColor();

    int getItemLayout();

    int getArrivalImageId();

    int getSubtitleStyle();

    int getIconImageId();

    int getListItemLayout();
}
