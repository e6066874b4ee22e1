/*
 * A vertical wheel picker that draws its string items as if printed on a rotating cylinder, with
 * two divider lines marking the selected slot. scrollOffset, in pixels, holds the scroll state.
 * onTouchEvent changes it while dragging, InertiaTimerTask after a fling, and the task started by
 * startSmoothScroll settles it on an item; both timed tasks run on the single-thread executor and
 * reach the UI thread through handler. onDraw turns scrollOffset and initPosition into centerIndex
 * and the visible strings, and records selectedItem as the item drawn wholly between the dividers.
 * computeItemLayout needs items and a measured size before row positions are meaningful.
 */
package com.dorritro.btmobile.ui.picker.loopview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dorritro.btmobile.ui.R;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LoopView extends View {
    public List<String> items;//文字集合
    public String[] displayedItems;//当前显示的文字
    public int itemsVisibleCount;//显示item个数
    public int centerIndex;//选中第几个
    /**
     * Stays -1 until computeItemLayout picks a default; scrollOffset is measured from this item.
     */
    public int initPosition;//初始化索引
    /**
     * Set only by onDraw, as the index of the first item equal to the text drawn between the
     * dividers.
     */
    public int selectedItem = -1;//选中内容索引
    public int scrolledItemCount;//滑出去了多少个（为了字体滚动动画）
    /**
     * -1 makes onDraw set 35 dp on its first pass.
     */
    public int maxTextSize = -1;//最大文字大小
    public float textScaleX = 1.2f;// 字体缩放倍数

    //中间区域线条
    public Paint dividerPaint;
    //中间区域之外的字体画笔
    public Paint outerTextPaint;
    //中间区域字体画笔
    public Paint centerTextPaint;
    //控件宽高
    public int viewWidth;
    public int viewHeight;

    //条目高度
    public int itemHeight;
    //线条之间的倍数(0,+∞),值越大间隔越大
    public float lineSpacingMultiplier;
    //半圆周长
    public int halfCircleLength;

    //半径
    public int radius;
    //偏移量
    public int scrollOffset;
    //手势坐标
    public float lastTouchY;
    //字体大小
    public int textSize;
    //文字颜色
    public int centerTextColor;
    public int outerTextColor;
    //分割线颜色
    public int dividerColor;
    //是否循环
    public boolean isLoop;
    public com.dorritro.btmobile.ui.picker.loopview.OnItemSelectedListener onItemSelectedListener;

    public Context context;
    /**
     * Created on the thread that runs init, so messages sent from executor tasks are handled there
     * and may touch the view.
     */
    public Handler handler;
    public GestureDetector gestureDetector;
    /**
     * scheduledFuture is the one inertia or smooth-scroll task in flight; each start cancels the
     * previous one first. onDetachedFromWindow shuts the executor down and onAttachedToWindow
     * replaces it.
     */
    public ScheduledExecutorService executor;
    public ScheduledFuture<?> scheduledFuture;

    //平滑滚动的偏移量
    public int smoothScrollOffset = 0;

    public Rect textBounds;

    //第一条分割线y坐标
    public int firstLineY;

    //第二条分割线y坐标
    public int secondLineY;
    //paddingLeft值
    public int paddingLeft;
    //paddingRight
    public int paddingRight;

    /**
     * Time of the last ACTION_DOWN, used on release to tell a quick tap from a longer press.
     */
    public long touchDownTime = 0;

    //计算文字居中绘制的x坐标
    public final int centerTextX(String text, Paint textPaint, Rect textBounds) {
        // Centers the text between paddingLeft and viewWidth, which already excludes paddingRight.
        // Example: viewWidth 500, paddingLeft 20 and text 100 pixels wide, scaled by 1.2, give
        // (500 - 20 - 120) / 2 + 20 = 200.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        int offset = (int) (textBounds.width() * textScaleX);
        return (viewWidth - paddingLeft - offset) / 2 + paddingLeft;
    }

    public LoopView(Context context) {
        super(context);
        init(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    ///初始化view
    public final void init(Context context, AttributeSet attrs) {
        executor = Executors.newSingleThreadScheduledExecutor();
        textBounds = new Rect();
        //处理手势
        this.context = context;
        handler = new com.dorritro.btmobile.ui.picker.loopview.MessageHandler(this);
        gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);

        //加载属性
        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.ui_LoopView);
        textSize = attrArray.getInteger(R.styleable.ui_LoopView_awv_textsize, 15);
        // The attribute is a plain number scaled by the system display density, so 15 becomes 45
        // pixels at density 3.
        textSize = (int) (textSize * Resources.getSystem().getDisplayMetrics().density);
        lineSpacingMultiplier = attrArray.getFloat(R.styleable.ui_LoopView_awv_lineSpace, 2F);
        centerTextColor = attrArray.getInteger(R.styleable.ui_LoopView_awv_centerTextColor, ContextCompat.getColor(context,R.color.ui_picker_select));
        outerTextColor = attrArray.getInteger(R.styleable.ui_LoopView_awv_outerTextColor, ContextCompat.getColor(context,R.color.ui_picker_un_select));
        dividerColor = attrArray.getInteger(R.styleable.ui_LoopView_awv_dividerTextColor, ContextCompat.getColor(context,R.color.ui_picker_line));

        //条目数
        itemsVisibleCount = attrArray.getInteger(R.styleable.ui_LoopView_awv_itemsVisibleCount, 7);
        // The selected slot is the middle one, which needs an odd count, so an even attribute
        // falls back to 7.
        if (itemsVisibleCount % 2 == 0) {
            itemsVisibleCount = 7;
        }
        isLoop = attrArray.getBoolean(R.styleable.ui_LoopView_awv_isLoop, true);
        attrArray.recycle();
        displayedItems = new String[itemsVisibleCount];

        //滚动的偏移量
        scrollOffset = 0;
        // -1 lets computeItemLayout choose the start item once items and size are known.
        initPosition = -1;

        //初始化画笔
        // 设置中间区域之外的字体
        outerTextPaint = new Paint();
        outerTextPaint.setColor(outerTextColor);
        outerTextPaint.setAntiAlias(true);
        outerTextPaint.setTypeface(Typeface.MONOSPACE);
        outerTextPaint.setTextSize(textSize);

        // 设置中间区域字体
        centerTextPaint = new Paint();
        centerTextPaint.setColor(centerTextColor);
        centerTextPaint.setAntiAlias(true);
        centerTextPaint.setTextScaleX(textScaleX);
        centerTextPaint.setTypeface(Typeface.MONOSPACE);
        centerTextPaint.setTextSize(textSize);

        //设置分割线
        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
        dividerPaint.setAntiAlias(true);

    }

    public void cancelScheduledTask() {
        // cancel(true) may interrupt the running task; clearing the reference shows that nothing
        // is scheduled.
        if (scheduledFuture != null && !scheduledFuture.isCancelled()) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
    }

    public final void computeItemLayout() { //算数
        // Returns without changes until both items and a measured size exist; setItems and
        // onMeasure call it again later.
        if (items == null || items.isEmpty()) {
            return;
        }

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        //测量左右的padding值
        this.paddingLeft = getPaddingLeft();
        this.paddingRight = getPaddingRight();
        //控制宽度
        viewWidth = (viewWidth -  paddingRight);

        //精准的确定条目高度
        centerTextPaint.getTextBounds("星期", 0, 2, textBounds);
        itemHeight = textBounds.height();
        //半圆长度：周长的一半
        halfCircleLength = (int) (Math.PI * viewHeight / 2.0D);

        //按可见条目数和行距重新计算条目高度
        itemHeight = (int) (halfCircleLength / ((itemsVisibleCount - 1) * lineSpacingMultiplier));
        //设置半径
        radius = viewHeight / 2;
        //计算两条线的y坐标
        firstLineY = (int) ((viewHeight - itemHeight * lineSpacingMultiplier) / 2.0F);
        // The visible rows are spread over half a circle whose circumference is pi times
        // viewHeight. With viewHeight 400 and 7 rows at a multiplier of 2, halfCircleLength is 628
        // and itemHeight is 628 / 12 = 52. The radius is then 200, and the dividers sit at y 148
        // and 252, one 104-pixel row centred in the view.
        secondLineY = (int) ((viewHeight + itemHeight * lineSpacingMultiplier) / 2.0F);
        //初始化位置项
        if (initPosition == -1) {
            if (isLoop) {
                initPosition = (items.size() + 1) / 2; //中间位置
            } else {
                initPosition = 0;
            }
        }
        centerIndex = initPosition;
    }

    public void startSmoothScroll(int type) {
        cancelScheduledTask();
        // Types 2 and 3 compute the snap distance from scrollOffset; any other type, such as type
        // 1 from a tap, uses the smoothScrollOffset the caller already set.
        if (type == 2 || type == 3) {
            float itemHeightPlus = lineSpacingMultiplier * itemHeight;
            // The double modulo keeps the remainder in [0, row height) even for negative offsets.
            // With a 104-pixel row, scrollOffset 250 leaves 42, so the wheel moves back 42;
            // scrollOffset -250 leaves 62, more than half a row, so it moves forward 42 to the
            // next item.
            int itemOffset = (int) ((scrollOffset % itemHeightPlus + itemHeightPlus) % itemHeightPlus);

            smoothScrollOffset = itemOffset;
            if ((float) smoothScrollOffset > itemHeightPlus / 2.0F) {
                smoothScrollOffset = (int) (itemHeightPlus - (float) smoothScrollOffset);//滑出多少个字体
            } else {
                smoothScrollOffset = -itemOffset;//没滑出字体
            }
        }
        // Runs every 10 ms on the view's executor and is stored so that the next gesture can
        // cancel it.
        scheduledFuture = executor.scheduleWithFixedDelay(new com.dorritro.btmobile.ui.picker.loopview.SmoothScrollTimerTask(this, smoothScrollOffset), 0L, 10L, TimeUnit.MILLISECONDS);
    }

    public final int getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (items == null || items.isEmpty()) return;
        //滑出了多个个item
        scrolledItemCount = (int) (scrollOffset / (lineSpacingMultiplier * itemHeight));
        //实际中间index
        centerIndex = initPosition + scrolledItemCount % items.size();
        // scrolledItemCount truncates toward zero, and its remainder by the size lies between
        // -(size-1) and size-1. With initPosition inside the list, one wrap step is therefore
        // enough in loop mode; without looping, the center is clamped to the list ends instead.
        if (!isLoop) {
            if (centerIndex < 0) {
                centerIndex = 0;
            }
            if (centerIndex > items.size() - 1) {
                centerIndex = items.size() - 1;
            }
        } else {
            if (centerIndex < 0) {
                centerIndex = items.size() + centerIndex;
            }
            if (centerIndex > items.size() - 1) {
                centerIndex = centerIndex - items.size();
            }

        }

        // Rows are spaced lineSpacingMultiplier times itemHeight apart. The local scrollOffset
        // keeps only the part of the scroll within the current row, because whole rows are already
        // counted in centerIndex.
        float itemHeight = lineSpacingMultiplier * this.itemHeight;
        //滑动距离
        int scrollOffset = (int) (this.scrollOffset % itemHeight);
        //绘制Items
        for (int i = 0; i < itemsVisibleCount; i++) {
            // Slot i shows the item count/2 - i places before the center, so with 7 slots slot 3
            // is the center. Loop mode wraps indexes; otherwise slots past either end stay blank.
            int index = centerIndex - (itemsVisibleCount / 2 - i);
            if (this.isLoop) {
                while (index < 0) {
                    index = index + items.size();
                }
                while (index > items.size() - 1) {
                    index = index - items.size();
                }
                displayedItems[i] = items.get(index);
            } else if (index < 0) {
                displayedItems[i] = "";
            } else if (index > items.size() - 1) {
                displayedItems[i] = "";
            } else {
                displayedItems[i] = items.get(index);
            }
        }

        //绘制选中的线条  起点，终点，画笔
        canvas.drawLine((float) paddingLeft, firstLineY, viewWidth, firstLineY, dividerPaint);
        canvas.drawLine((float) paddingLeft, secondLineY, viewWidth, secondLineY, dividerPaint);
        // 父view的宽度
        int width = ((View) getParent()).getWidth();

        //绘制滚动文字
        for (int i = 0; i < itemsVisibleCount; i++) {
            canvas.save();
            //计算弧度（偏移量）(i * itemHeight - scrollOffset) * Math.PI / halfCircleLength
            //这里不绘制任何东西，但 continue 将跳过最后的 restore()，所以这里需要提前恢复
            double radian = ((float) i * itemHeight - scrollOffset) * Math.PI / halfCircleLength;
            // Slot i lies i rows along an arc of halfCircleLength, minus the in-row scroll, so an
            // angle of 0 is the top and pi is the bottom; slots outside that range are not drawn.
            if (radian >= Math.PI || radian <= 0) {
                canvas.restore();
                continue;
            }
            // The row top goes to the point's height on the circle, radius minus radius times cos,
            // less half a row scaled by sin; the y scale by sin then flattens rows near the top
            // and bottom. At pi/2 this gives radius - itemHeight/2, the middle of the view.
            int translateY = (int) ((double) radius - Math.cos(radian) * (double) radius - (Math.sin(radian) * (double) this.itemHeight / 2.0D));
            canvas.translate(0.0F, translateY);
            canvas.scale(1.0F, (float) Math.sin(radian));

            //切换相关属性
            String itemStr = displayedItems[i];
            //单一字符规整
            int itemStrLength;
            // A blank slot is sized as if it held one character.
            if (itemStr.isEmpty()){
                itemStrLength = 1;
            }else {
                itemStrLength = itemStr.length();
            }
            if (maxTextSize == -1) {
                maxTextSize = this.dpToPx(35F);
            }
            // The size is the smallest of the configured size, the parent width divided by the
            // character count plus 2, and maxTextSize. A 360-pixel parent and a 4-character value
            // cap it at 60. Both paints are reset here for every row, replacing whatever
            // setTextSize set.
            int _textSize = Math.min(this.textSize, Math.min(width / (itemStrLength + 2), maxTextSize));
            outerTextPaint.setTextSize(_textSize);
            centerTextPaint.setTextSize(_textSize);
            //与第一条分割线相交，则切换样式
            if (translateY <= firstLineY && this.itemHeight + translateY >= firstLineY) {
                canvas.save();
                canvas.clipRect(0, 0, viewWidth, firstLineY - translateY);
                canvas.drawText(displayedItems[i], centerTextX(displayedItems[i], outerTextPaint, textBounds), this.itemHeight, outerTextPaint);
                canvas.restore();
                canvas.save();
                canvas.clipRect(0, firstLineY - translateY, viewWidth, (int) itemHeight);
                canvas.drawText(displayedItems[i], centerTextX(displayedItems[i], centerTextPaint, textBounds), this.itemHeight, centerTextPaint);
                canvas.restore();
            }


            //与第二条分割线相交，则切换样式

            else if (translateY <= secondLineY && this.itemHeight + translateY >= secondLineY) {
                canvas.save();
                canvas.clipRect(0, 0, viewWidth, secondLineY - translateY);
                canvas.drawText(displayedItems[i], centerTextX(displayedItems[i], centerTextPaint, textBounds), this.itemHeight, centerTextPaint);
                canvas.restore();
                canvas.save();
                canvas.clipRect(0, secondLineY - translateY, viewWidth, (int) itemHeight);
                canvas.drawText(displayedItems[i], centerTextX(displayedItems[i], outerTextPaint, textBounds), this.itemHeight, outerTextPaint);
                canvas.restore();
            } else if (translateY >= firstLineY && this.itemHeight + translateY <= secondLineY) {
                canvas.clipRect(0, 0, viewWidth, (int) itemHeight);
                // 设置选中了第几个值
                canvas.drawText(displayedItems[i], centerTextX(displayedItems[i], centerTextPaint, textBounds), this.itemHeight, centerTextPaint);
                selectedItem = items.indexOf(displayedItems[i]);
            } else {
                canvas.clipRect(0, 0, viewWidth, (int) itemHeight);
                canvas.drawText(displayedItems[i], centerTextX(displayedItems[i], outerTextPaint, textBounds), this.itemHeight, outerTextPaint);
            }
            // Pairs with the save at the top of the loop, and also drops the clips set by the
            // branches that have no save of their own.
            canvas.restore();
        }
    }

    public final int dpToPx(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 35 dp at density 2.75 is 96.25, giving 96.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs on every measure pass, so a size change updates the row height and the dividers.
        computeItemLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A shut-down executor rejects new tasks, so a view attached again after
        // onDetachedFromWindow needs a new one.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelScheduledTask();
        executor.shutdownNow();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; its result tells the release branch whether a fling
        // has already started an inertia task.
        boolean eventConsumed = gestureDetector.onTouchEvent(event);
        float itemHeight = lineSpacingMultiplier * this.itemHeight;
        switch (event.getAction()) {
            //重置事件
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running scroll task and keeps the parent from intercepting
                // the drag.
                touchDownTime = System.currentTimeMillis();
            //停止运行
            cancelScheduledTask();
                lastTouchY = event.getRawY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives a positive dy and a larger scrollOffset, which brings
                // later items to the center. Without looping, the offset is clamped so that the
                // center stays between the first and last item.
                float dy = lastTouchY - event.getRawY();
                lastTouchY = event.getRawY();
                scrollOffset = (int) (scrollOffset + dy);//滑出了多少个字体
                if (!isLoop && items != null) {
                    float top = -initPosition * itemHeight;
                    float bottom = (items.size() - 1 - initPosition) * itemHeight;
                    if (scrollOffset < top) {
                        scrollOffset = (int) top;
                    } else if (scrollOffset > bottom) {
                        scrollOffset =(int)bottom;
                    }
                }
                break;
            //抬起手指开始计算
            case MotionEvent.ACTION_CANCEL:
            // ACTION_UP reaches this default branch, as do ACTION_CANCEL and every other action.
            default:
                if (!eventConsumed) {
                    // Without a fling, the touch y is turned into a slot. acos((radius - y) /
                    // radius) times radius is the arc length from the top to the touch, and adding
                    // half a row before dividing picks the nearest slot. With radius 200, a
                    // 104-pixel row and y 200, the arc is 314 and the slot is (314 + 52) / 104 =
                    // 3, the middle of 7, so only the snap by extraOffset remains.
                    float y = event.getY();
                    //注释看顶部 弧PI数 弧长
                    double l = Math.acos(((float) radius - y) / (float) radius) * (double) radius;
                    //多算一半的弧长,通过弧长求个数
                    int circlePosition = (int) ((l + (double) (itemHeight / 2.0F)) / (double) itemHeight);
                    float extraOffset = ((float) (scrollOffset % itemHeight) + itemHeight) % itemHeight; //滑出条目除余   条目偏移量
                    smoothScrollOffset = (int) ((float) (circlePosition - itemsVisibleCount / 2) * itemHeight - extraOffset);

                    // A release within 120 ms of the touch counts as a tap and scrolls to the
                    // tapped slot through type 1; a longer press ignores that target and snaps to
                    // the nearest item through type 3.
                    if (System.currentTimeMillis() - touchDownTime > 120) {
                        startSmoothScroll(3);
                    } else {
                        startSmoothScroll(1);
                    }

                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
        }
        invalidate();
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    //设置文字的大小|
    public final void setTextSize(float size) {
        if (size > 0.0F) {
            // Sizes of zero or less are ignored; onDraw still caps the size row by row.
            textSize = (int) (context.getResources().getDisplayMetrics().density * size);
            outerTextPaint.setTextSize(textSize);
            centerTextPaint.setTextSize(textSize);
        }
    }

    //设置最大文字大小
    public final void setMaxTextSize(float size) {
        this.maxTextSize = dpToPx(size);
    }

    //设置数据
    public final void setItems(List<String> list) {
        // The list is kept by reference; the layout is recomputed, but an initPosition other than
        // -1 is kept.
        items = list;
        computeItemLayout();
        invalidate();
    }

    //设置初始化偏移
    public final void setInitPosition(int initPosition) {
        // Negative values become 0. A value past the list end, or any call made before items are
        // set, is ignored, so call this after setItems.
        if (initPosition < 0) {
            this.initPosition = 0;
        } else {
            if (items != null && items.size() > initPosition) {
                this.initPosition = initPosition;
            }
        }
    }

    public void setCurrentPosition(int position) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int size = items.size();
        if (position < 0 || position >= size) {
            return;
        }
        // selectedItem reflects the last draw. A different position restarts the wheel there with
        // no scroll, while the same position only notifies the listener again after 200 ms.
        if (position != selectedItem) {
            initPosition = position;
            scrollOffset = 0;
            smoothScrollOffset = 0;
            invalidate();
        } else {
            if (onItemSelectedListener != null) {
                this.postDelayed(new OnItemSelectedRunnable(this), 200L);
            }
        }
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        // Values of 1 or less are ignored; itemHeight and the divider positions keep their old
        // values until computeItemLayout runs again.
        if (lineSpacingMultiplier > 1.0F) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
        }
    }

    //设置监听
    public final void setListener(com.dorritro.btmobile.ui.picker.loopview.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    //设置显示个数
    public void setItemsVisibleCount(int count) {
        // Even counts are ignored because the selected slot must be the middle one. A new count
        // gets a fresh displayedItems array, and the row height follows at the next
        // computeItemLayout.
        if (count % 2 == 0) {
            return;
        }
        if (count != itemsVisibleCount) {
            itemsVisibleCount = count;
            displayedItems = new String[itemsVisibleCount];
        }
    }

    @Override
    public void setScaleX(float scale) {
        // Overrides View.setScaleX without calling super, so the view itself is not scaled; only
        // the width factor used by centerTextX changes.
        this.textScaleX = scale;
    }

    //设置分割线颜色
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        dividerPaint.setColor(dividerColor);
    }

    //设置中间字体的颜色
    public void setCenterTextColor(int centerTextColor) {
        this.centerTextColor = centerTextColor;
        centerTextPaint.setColor(centerTextColor);
    }

    //设置之外字体的颜色
    public void setOuterTextColor(int outerTextColor) {
        this.outerTextColor = outerTextColor;
        outerTextPaint.setColor(outerTextColor);
    }

    //设置是否循环
    public final void setLoop(boolean loop) {
        // Changes wrapping and drag limits from the next event and draw on; an initPosition chosen
        // earlier is kept.
        isLoop = loop;
    }
}
