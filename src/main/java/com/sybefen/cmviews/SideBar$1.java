package com.sybefen.cmviews;

import android.widget.AbsListView;

import java.util.List;

/**
 * Moves the highlight to the section of the first visible item. It is skipped while the bar is
 * pressed, so scrolling does not fight a drag.
 */
class SideBar$1 implements android.widget.AbsListView.OnScrollListener
{
    List sections;
    SideBar sideBar;

    public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
    {
        if (this.sideBar.isPressed())
            return;

        if ((this.sections == null) || (this.sections.size() <= 0) || (this.sideBar.sectionIndexer == null))
            return;

        int index = this.sideBar.sectionIndexer.getSectionForPosition(paramInt1);
        // The section number is read as a char code. No match gives -1, and then no row is
        // highlighted.
        this.sideBar.selectedIndex = this.sideBar.indexOfChar((char)index);
        this.sideBar.invalidate();
    }

    public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
    {
        this.sideBar.setPressed(false);
    }
}
