/*
 * Callback contract for handing blog data to an implementer: the blogger's ID, the post content
 * with its replies, four paging positions, and the blogger's profile fields.
 */
package com.jalvonex.arena.ui.circle.fragment;

import com.jalvonex.arena.ui.circle.bean.BlogContentInfoBean;
import com.jalvonex.arena.ui.circle.bean.BlogReplyBean;

import java.util.List;

public interface IBlogActivityFromFrag {
    void setBlogerID(int blogerID);
    void setBlogeContent(BlogContentInfoBean blogModel, List<BlogReplyBean> list);
    void setArgs(int mNextPagePos, int mICurrentPage,
                                    int mPreviousPagePos, int mIMaxPage);
    void setsetBlogerInfo(boolean isExpert, boolean isLz, String masterName,
		                                String pic, int masterGender, int masterClass);
}
