package app.helpers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.UriUtils
import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.btmobile.lib.ktbase.BaseActivity

// Shared helpers for string building, bytecode emitting and small arithmetic
object DensityCalculator {

    @JvmStatic fun newBuilderWith(s: String?): StringBuilder { return StringBuilder().append(s) }
    @JvmStatic fun newBuilderMixed(s: String?, i: Int, s2: String?): StringBuilder { return StringBuilder().append(s).append(i).append(s2) }
    @JvmStatic fun newBuilderThree(s1: String?, s2: String?, s3: String?): StringBuilder { return StringBuilder().append(s1).append(s2).append(s3) }
    @JvmStatic fun createTipDialog(bat1: BaseActivity, bat2: BaseActivity): TipDialog.Builder {
        bat1.dismissLoading()
        return TipDialog.Builder(bat2)
    }

    @JvmStatic fun appendStringCharString(sb: StringBuilder, s1: String?, c: Char, s2: String?): Unit {
        sb.append(s1).append(c).append(s2)
    }

    /**
     * Only leading and trailing whitespace is removed.
     */
    @JvmStatic fun editTextString(et: EditText, label: String): String { return et.text.trim().toString() }
    @JvmStatic fun paintWithColor(old: Paint, color: Int, type: Int): Paint {
        old.color = color
        val paint = Paint(type)
        return paint
    }

    /**
     * The report screenshot of the result pages: draws [view] into a JPEG under the app's files
     * ("screen/report_<kind>_<time>.jpg"; kind 1 battery, 2 cranking, 3 charging, 4 system) and
     * puts its path and shareable content Uri into [bean]; on failure [bean] stays empty.
     */
    @JvmStatic fun saveScreenshot(context: Context, view: View, kind: Int, bean: ScreenBean) {
        val file = java.io.File(context.getExternalFilesDir("screen"), "report_${kind}_${System.currentTimeMillis()}.jpg")
        if (ImageUtils.save(ImageUtils.view2Bitmap(view), file, Bitmap.CompressFormat.JPEG)) {
            bean.path = file.absolutePath
            bean.fileUri = UriUtils.file2Uri(file)
        }
    }
}
