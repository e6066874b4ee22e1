/*
 * Draws a gauge as a custom View: a grey background arc, a gradient arc that grows from startAngle
 * up to the needle, a small filled disk and ring at the centre, and a two-part needle with
 * arrowhead marks, coloured by the voltageState palette. All geometry comes from the view width:
 * onMeasure derives the height from it, onSizeChanged builds the three square rects, and onDraw
 * draws into them. animateSpeed turns speeds into canvas angles through speedToAngle and runs a
 * ValueAnimator whose update listener is handed this view. onDraw reads needleAngle to place both
 * the progress arc and the needle.
 */
package com.dorritro.btmobile.ui.dashboard

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils
import com.dorritro.btmobile.ui.R
import app.dashboard.listener.DashboardAnimatorUpdateListener

class DashboardResultView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var stateColor = 0
    private var stateColorSecond = 0
    private var gradientStartColor = 0
    private var gradientEndColor = 0
    var maxSpeed = 60f
        set(value) {
            field = value
            invalidate()
        }
    var minSpeed = 0f
    /**
     * Canvas angles run clockwise from the 3 o'clock direction, so the defaults 210 and sweep 120
     * span 210..330 degrees, an arc across the top of the circle.
     */
    private var startAngle = 210f
    var sweepAngle = 120f

    /**
     * init overwrites this with startAngle, so 225 only holds before init finishes; onDraw
     * subtracts it from needleAngle to get the progress sweep.
     */
    var angleOffset = 225f//初始角度

    var borderColor = Color.parseColor("#b7b7b7")
        set(value) {
            field = value
            arcPaint.color = value
            invalidate()
        }

    var fillColor = Color.parseColor("#d83a78")
        set(value) {
            field = value
            gradientPaint.color = value
            invalidate()
        }

    var textBorderAColor = Color.parseColor("#08b400")
        set(value) {
            field = value
            haloPaint.color = value
            invalidate()
        }

    var textBorderColor = Color.parseColor("#08b400")
        set(value) {
            field = value
            ringPaint.color = value
            invalidate()
        }

    var fillColor3 = Color.parseColor("#08b400")
        set(value) {
            field = value
            needlePaint.color = value
            invalidate()
        }

    /**
     * onSizeChanged replaces any XML value with itemWidth, and the setter pushes the width into
     * both stroke paints.
     */
    var borderSize = 160f
        set(value) {
            field = value
            arcPaint.strokeWidth = value
            gradientPaint.strokeWidth = value
            invalidate()
        }

    private val arcRect = RectF()
    private val ringRect = RectF()
    private val haloRect = RectF()
        /**
         * Band thickness of the arc, 13% of the width; a 600px view gives 78px.
         */
        private val itemWidth:Float
        get() = width*0.13f

    /**
     * Absolute canvas angle of the needle, starting at startAngle (set in init); onDraw rotates
     * the needle by it and draws the gradient arc over needleAngle - angleOffset degrees.
     */
    var needleAngle = angleOffset

        private val arcPaint = Paint().also { paint ->
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.color = Color.parseColor("#b7b7b7")
        paint.strokeWidth = borderSize
        paint.strokeCap = Paint.Cap.BUTT
    }
    private val gradientPaint = Paint().also { paint ->
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.color = Color.parseColor("#d83a78")
        paint.strokeWidth = borderSize
        paint.strokeCap = Paint.Cap.BUTT
    }
    private val haloPaint = Paint().also { paint ->
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.color = Color.parseColor("#08b400")
        paint.strokeWidth = 0f
        paint.strokeCap = Paint.Cap.ROUND
    }
    private val ringPaint = Paint().also { paint ->
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.color = Color.parseColor("#08b400")
        paint.strokeWidth = SizeUtils.dp2px(8f).toFloat()
        paint.strokeCap = Paint.Cap.ROUND
    }

    private val needlePaint = Paint().also { paint ->
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#08b400")
        paint.strokeWidth = 1f
        paint.strokeCap = Paint.Cap.BUTT
    }

    /**
     * One animator is reused by every animateSpeed call, so a new call restarts it from fresh
     * values rather than running a second animation.
     */
    private val speedAnimator: ValueAnimator = ValueAnimator.ofFloat().apply {
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener(DashboardAnimatorUpdateListener(this@DashboardResultView))
    }
    /**
     * Picks a four-colour palette: 1 green, 2 yellow, 12 blue, anything else red. It does not
     * invalidate, so the new colours show on the next draw.
     */
    var voltageState = 1
        set(value) {
            field = value
            when (value) {
                1 -> {
                    stateColor = ContextCompat.getColor(context, R.color.vol_green)
                    stateColorSecond = ContextCompat.getColor(context, R.color.vol_green_second)
                    gradientStartColor = ContextCompat.getColor(context, R.color.vol_green_start)
                    gradientEndColor = ContextCompat.getColor(context, R.color.vol_green_end)
                }

                2 -> {
                    stateColor = ContextCompat.getColor(context, R.color.vol_yellow)
                    stateColorSecond = ContextCompat.getColor(context, R.color.vol_yellow_second)
                    gradientStartColor = ContextCompat.getColor(context, R.color.vol_yellow_start)
                    gradientEndColor = ContextCompat.getColor(context, R.color.vol_yellow_end)
                }

                12 -> {
                    stateColor = ContextCompat.getColor(context, R.color.vol_blue)
                    stateColorSecond = ContextCompat.getColor(context, R.color.vol_blue_second)
                    gradientStartColor = ContextCompat.getColor(context, R.color.vol_blue_start)
                    gradientEndColor = ContextCompat.getColor(context, R.color.vol_blue_end)
                }

                else -> {
                    stateColor = ContextCompat.getColor(context, R.color.vol_red)
                    stateColorSecond = ContextCompat.getColor(context, R.color.vol_red_second)
                    gradientStartColor = ContextCompat.getColor(context, R.color.vol_red_start)
                    gradientEndColor = ContextCompat.getColor(context, R.color.vol_red_end)
                }
            }
        }

    var speed = 0f
    private val centerX: Float
        get() = width / 2f
    /**
     * Uses width, not height, because every rect is a width-sized square; the centre sits at (w/2,
     * w/2) and onMeasure's height of w*2/3 cuts off the lower part.
     */
    private val centerY: Float
        get() = width / 2f
    private val borderWidth:Float
        get() = width * 0.015f
    private val lineWidth:Float
        get() = width * 0.03f
    init {
        context.theme.obtainStyledAttributes(
            attrs, R.styleable.DashboardResultView, defStyleAttr, 0
        ).apply {
            try {
                maxSpeed =
                    getInt(
                        R.styleable.DashboardResultView_voltage_maxSpeed,
                        maxSpeed.toInt()).toFloat()
                minSpeed =
                    getInt(
                        R.styleable.DashboardResultView_voltage_minSpeed,
                        minSpeed.toInt()).toFloat()
                startAngle =
                    getInt(
                        R.styleable.DashboardResultView_voltage_startAngle,
                        startAngle.toInt()).toFloat()
                sweepAngle =
                    getInt(
                        R.styleable.DashboardResultView_voltage_sweepAngle,
                        sweepAngle.toInt()).toFloat()
                borderSize = getDimension(
                    R.styleable.DashboardResultView_voltage_borderSize, borderSize)
                borderColor = getColor(
                    R.styleable.DashboardResultView_voltage_borderColor, borderColor)
                fillColor = getColor(
                    R.styleable.DashboardResultView_voltage_fillColor, fillColor)
                // Assigning here runs the setter, which is what first fills the four state
                // colours; the property initializer alone leaves them at 0.
                voltageState = getInteger(R.styleable.DashboardResultView_voltage_state, 1)
            } catch (e: Exception) {
            } finally {
                recycle()
            }
        }
        speed = minSpeed
        angleOffset = startAngle
        needleAngle = angleOffset
        val density = resources.displayMetrics.densityDpi
    }

    /**
     * Maps a speed linearly onto the sweep: with min 0, max 60, sweep 120 and offset 210, speed 30
     * gives 0.5 * 120 + 210 = 270, straight up.
     */
    private fun speedToAngle(speed: Float) = (speed - minSpeed) / (maxSpeed - minSpeed) * sweepAngle + angleOffset

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // Paints are restyled every frame because stateColor and the width-based sizes can change
        // between draws.
        ringPaint.strokeWidth = borderWidth
        haloPaint.color = stateColor
        ringPaint.color = stateColor
        // With FILL_AND_STROKE and useCenter, this is a solid disk of radius 0.04w inside the
        // 0.12w-radius ring drawn next.
        canvas.drawArc(haloRect, 0f, 360f, true, haloPaint)
        ringPaint.strokeWidth = borderWidth
        canvas.drawArc(ringRect, 0f, 360f, true, ringPaint)
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, arcPaint)
        // An unrotated SweepGradient starts at 0 degrees; the stops go from start to end colour
        // over sweepAngle/360 of the circle (120/360 = 0.33), then hold the end colour.
        val sweepStartAngle = SweepGradient(centerX, centerY, intArrayOf(gradientStartColor, gradientEndColor,gradientEndColor), floatArrayOf(0F, (sweepAngle/360), 1F))
        gradientPaint.shader = sweepStartAngle
        canvas.save() //区域保存
        // Rotating by startAngle lines the gradient's 0-degree start up with the arc start, so the
        // arc is drawn from 0 here.
        canvas.rotate(startAngle, centerX, centerY) //圆心旋转画布
        canvas.drawArc(arcRect, 0F, needleAngle-angleOffset, false, gradientPaint)
        canvas.restore()

        needlePaint.strokeWidth = lineWidth
        needlePaint.color = stateColor
        canvas.save() //区域保存
        canvas.rotate(needleAngle, centerX, centerY) //圆心旋转画布
        // The needle is drawn along the positive x axis from the centre to 0.75w, and the canvas
        // rotation turns it to needleAngle.
        canvas.drawLine((centerX), centerY, width*0.75f, width/2f, needlePaint) //画指针本体
        canvas.restore() //画布归位

        needlePaint.strokeWidth = lineWidth*0.6f
        needlePaint.color = stateColorSecond
        canvas.save() //区域保存
        canvas.rotate(needleAngle, centerX, centerY) //圆心旋转画布
        // This thinner segment spans from padding to padding + itemWidth inside the edge, the same
        // radial band the arc stroke covers.
        canvas.drawLine(width- padding, centerY, width- padding-itemWidth, width/2f,
            needlePaint) //画指针本体

        canvas.restore() //画布归位
        val path1 = Path()
        // Local size unit for the arrowheads, 2% of the width; it shadows View.height inside
        // onDraw.
        val height = width * 0.02f
        // For w = 600 (padding 24, unit 12): tip at x = 566.4, base at x = 584.4, so this triangle
        // points inward at the outer end.
        path1.moveTo(width- padding -height*0.8f, centerY)
        path1.lineTo(width- padding -height*0.8f+height*1.5f, centerY+height)
        path1.lineTo(width- padding -height*0.8f+height*1.5f, centerY-height)
        path1.close()
        canvas.save() //区域保存
        canvas.rotate(needleAngle, centerX, centerY) //圆心旋转画布
        canvas.drawPath(path1, needlePaint) //画指针尾巴
        canvas.restore()

        val path2 = Path()
        // Same w = 600 case: tip at 507.6, base at 489.6, so this triangle points outward at the
        // inner end, facing the first one.
        path2.moveTo(width- padding -itemWidth +height*0.8f, centerY)
        path2.lineTo((width- padding -itemWidth+height*0.8f)-height*1.5f, centerY+height)
        path2.lineTo((width- padding -itemWidth +height*0.8f)-height*1.5f, centerY-height)
        path2.close()
        canvas.save() //区域保存
        canvas.rotate(needleAngle, centerX, centerY) //圆心旋转画布
        canvas.drawPath(path2, needlePaint) //画指针尾巴
        canvas.restore()
    }

    /**
     * 4% of the width kept clear at each edge, 24px for a 600px view.
     */
    private val padding: Float
        get() = width / 25f

    // 以动画方式把指针从当前速度转到目标速度，低于最小值时按最小值处理
    fun animateSpeed(speed: Int, duration: Long, doOnEnd: (() -> Unit)? = null) {
        val temp = speed.toFloat()
        // Only values below minSpeed are raised to it; values above maxSpeed pass through and map
        // past the end of the sweep.
        val speedAngle = if (temp < minSpeed) minSpeed else temp
        speedAnimator.run {
            // The start angle comes from the speed property, not needleAngle, and this method
            // never writes speed.
            setFloatValues(speedToAngle(this@DashboardResultView.speed), speedToAngle(speedAngle))
            // Drops the previous end callback so an interrupted call's doOnEnd is not run; update
            // listeners are separate and stay attached.
            removeAllListeners()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    doOnEnd?.invoke()
                }

                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            this.duration = duration
            start()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        val width = sizeWidth
        // Height is a sixth plus half of the width: 600 wide gives 100 + 300 = 400 tall, enough
        // for the upper arc and the centre ring.
        val height = sizeWidth / 6 + width / 2
        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // arcRect定义的是外接矩形的坐标位置，四周先留出padding，这样才不会被截取
        // 再留出半个borderSize，保证画笔画出弧形的宽度不会超出外接矩形
        borderSize = itemWidth
        // Insetting by half the stroke plus padding keeps the stroke inside the view: w = 600
        // gives rect 63..537, and the 78px stroke reaches out to 24px from the edge.
        arcRect.set(itemWidth / 2 + padding,
            itemWidth / 2 + padding,
            width - itemWidth / 2 - padding,
            width - itemWidth / 2 - padding)
        // Ring radius is 0.12w (0.5 - 0.38); the halo below uses 0.04w.
        ringRect.set(width*0.38f,
            width*0.38f,
            width - width*0.38f,
            width - width*0.38f)
        haloRect.set(width*0.46f,
            width*0.46f,
            width - width*0.46f,
            width - width*0.46f)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (speedAnimator.isRunning) {
            // Animator.cancel also fires onAnimationEnd, so a pending doOnEnd runs when the view
            // is detached mid-animation.
            speedAnimator.cancel()
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
