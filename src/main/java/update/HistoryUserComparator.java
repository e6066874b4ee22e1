package update;

import android.text.TextUtils;

import com.dorritro.lms.sdk.bean.HistoryUserBean;

import java.util.Comparator;

/**
 * 历史用户排序
 * 判断方式：邮箱不同，就放到下面，否则上下顺序不变
 */
public final class HistoryUserComparator implements Comparator<HistoryUserBean> {

    public static final HistoryUserComparator INSTANCE = new HistoryUserComparator();

    @Override
    public final int compare(HistoryUserBean o1, HistoryUserBean o2) {
        // Returns 1 when emails differ and 0 when they match, never a negative value. Two null
        // emails count as equal.
        return !TextUtils.equals(o1.email, o2.email) ? 1 : 0;
    }
}
