package update;

import android.text.TextUtils;

import com.dorritro.lms.sdk.bean.HistoryUserBean;

import java.util.Comparator;

/**
 * 历史用户排序
 * 判断方式：按邮箱排序，邮箱相同则上下顺序不变
 */
public final class HistoryUserComparator implements Comparator<HistoryUserBean> {

    public static final HistoryUserComparator INSTANCE = new HistoryUserComparator();

    @Override
    public final int compare(HistoryUserBean o1, HistoryUserBean o2) {
        // Orders by email and returns 0 when they match, so the TreeSet in LMS keeps the first
        // of them. Two null emails count as equal, and a null email sorts first.
        if (TextUtils.equals(o1.email, o2.email)) return 0;
        if (o1.email == null) return -1;
        if (o2.email == null) return 1;
        return o1.email.compareTo(o2.email);
    }
}
