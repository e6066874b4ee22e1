/*
 * A flat set of standalone static helpers with no shared state and no required call order. Each
 * helper either builds text, does one small integer or floating-point formula, or forwards its
 * arguments to a library object: the fastjson method writer and context, an iText dictionary or
 * buffer, EventBus, or a logger. The StringBuilder helpers append into the caller's builder in
 * place and, where they return a String, return the builder's whole content. They do not return
 * only the appended part.
 */
package app.helpers

import android.graphics.Paint
import android.net.Uri
import android.util.Log
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.asm.Label
import com.alibaba.fastjson.asm.MethodWriter
import com.alibaba.fastjson.parser.JSONLexerBase
import com.alibaba.fastjson.parser.JSONScanner
import com.alibaba.fastjson.parser.deserializer.ASMDeserializerFactory
import com.alibaba.fastjson.util.FieldInfo
import com.itextpdf.text.pdf.ByteBuffer
import com.itextpdf.text.pdf.PdfArray
import com.itextpdf.text.pdf.PdfDictionary
import com.itextpdf.text.pdf.PdfName
import com.itextpdf.text.pdf.PdfNumber
import com.dorritro.btmobile.lib.bean.event.BluetoothReqEvent
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.lms.sdk.utils.TLog
import com.dorritro.module.battery.activity.battery.BatteryTestActivity
import freemarker.core.FMParser
import freemarker.core.ParseException
import freemarker.core.SimpleCharStream
import java.lang.reflect.Type
import java.util.HashMap
import java.util.regex.Pattern
import org.greenrobot.eventbus.EventBus
import org.xmlpull.v1.XmlPullParser

// Library outlines (fastjson ASM, freemarker, iText internals and small string/arithmetic helpers)
// that a shrinker merged into DensityCalculator; nothing in the app calls them. Kept out of the build.
object DensityCalculatorOutlines {
    /**
     * With a nullable String, a null operand is written as the text "null", so concatThree(null,
     * "a", null) gives "nullanull".
     */
    @JvmStatic fun concatThree(s1: String?, s2: String?, s3: String?): String { return s1 + s2 + s3 }
    @JvmStatic fun concatType(s: String?, type: Type?): String { return s + type }
    /**
     * The builder keeps what it held before, so if sb holds "x", then i = 5 and c = ':' return
     * "x5:".
     */
    @JvmStatic fun appendIntChar(sb: StringBuilder, i: Int, c: Char): String { return sb.append(i).append(c).toString() }
    @JvmStatic fun appendIntString(sb: StringBuilder, i: Int, s: String?): String { return sb.append(i).append(s).toString() }
    @JvmStatic fun appendStringChar(sb: StringBuilder, s: String?, c: Char): String { return sb.append(s).append(c).toString() }
    @JvmStatic fun appendTwoStrings(sb: StringBuilder, s1: String?, s2: String?): String { return sb.append(s1).append(s2).toString() }
    @JvmStatic fun appendThreeStrings(sb: StringBuilder, s1: String?, s2: String?, s3: String?): String { return sb.append(s1).append(s2).append(s3).toString() }
    @JvmStatic fun appendParserPosition(parser: XmlPullParser, sb: StringBuilder, s: String?): String { return sb.append(parser.getPositionDescription()).append(s).toString() }
    /**
     * The formula wraps silently on Int overflow; for example, a = 10, b = 4, c = 2, d = 3 gives
     * (10 - 4 + 2) * 3 = 24.
     */
    @JvmStatic fun calcOffsetProduct(a: Int, b: Int, c: Int, d: Int): Int { return (a - b + c) * d }
    /**
     * The capacity only sizes the initial buffer, and a negative cap throws
     * NegativeArraySizeException before anything is appended.
     */
    @JvmStatic fun newBuilderWithCapacity(cap: Int, s: String?): StringBuilder { return StringBuilder(cap).append(s) }
    @JvmStatic fun newBuilderMixedLong(s1: String?, i: Int, s2: String?, l: Int, s3: String?): StringBuilder { return StringBuilder().append(s1).append(i).append(s2).append(l).append(s3) }
    @JvmStatic fun newBuilderTwo(s1: String?, s2: String?): StringBuilder { return StringBuilder().append(s1).append(s2) }
    /**
     * The result is g viewed as unsigned bytes over the same storage, so a write through either
     * array shows in the other.
     */
    @JvmStatic fun newUByteArray(a: ByteArray, b: String?, c: String, d: String?, e: ByteArray, f: String?, g: ByteArray): UByteArray { return g.asUByteArray() }

    /**
     * Each key takes the value passed just before it: k1 gets initial, k2 gets v1, k3 gets v2 and
     * k4 gets v3. If two keys are equal, the later put wins, so k1 == k3 leaves v2 under that key.
     */
    @JvmStatic fun putCharsInMap(initial: Char, map: HashMap<String, Char>, k1: String, v1: Char, k2: String, v2: Char, k3: String, v3: Char, k4: String): Unit {
        map.put(k1, initial)
        map.put(k2, v1)
        map.put(k3, v2)
        map.put(k4, v3)
    }

    /**
     * The three offsets are summed, wrapping on overflow, and the sum is passed to the stream as a
     * single argument.
     */
    @JvmStatic fun appendStreamChar(a: Int, b: Int, c: Int, stream: SimpleCharStream, sb: StringBuilder): Unit {
        sb.append(stream.c(a+b+c))
    }

    @JvmStatic fun writeLabelJump(op: Int, mw: MethodWriter, l: Int, label: Label): Unit {
        mw.e(op)
        mw.c(l, label)
    }

    /**
     * For example, a = 7, b = 2, c = 4, d = 1 gives (7 - 2) * 4 + 1 = 21.
     */
    @JvmStatic fun calcLinear(a: Int, b: Int, c: Int, d: Int): Int { return (a - b) * c + d }
    @JvmStatic fun putPdfNumber(value: Int, dict: PdfDictionary, name: PdfName): Unit {
        dict.put(name, PdfNumber(value))
    }

    /**
     * Integer.toHexString reads the value as unsigned and uses lower-case digits, so 255 appends
     * "ff" and -1 appends "ffffffff".
     */
    @JvmStatic fun appendHex(a: Int, sb: StringBuilder, s: String?): Unit {
        sb.append(Integer.toHexString(a))
        sb.append(s)
    }

    @JvmStatic fun postBluetoothEvent(code: Int, bus: EventBus): Unit {
        bus.f(BluetoothReqEvent(code))
    }

    /**
     * The message is the builder's full text after the Uri and s1 are appended, and s2 is used as
     * the log tag. The builder keeps the appended text afterwards.
     */
    @JvmStatic fun logUriAppend(uri: Uri, sb: StringBuilder, s1: String?, s2: String?): Unit {
        sb.append(uri.toString())
        sb.append(s1)
        Log.d(s2, sb.toString())
    }

    @JvmStatic fun writeLoadField(mw: MethodWriter, label: Label, ctx: ASMDeserializerFactory.Context, name: String, slot: Int): Unit {
        mw.d(label)
        mw.h(slot, ctx.e(name))
    }

    @JvmStatic fun writeFieldInfo(ctx: ASMDeserializerFactory.Context, field: FieldInfo, mw: MethodWriter, slot: Int, label: Label): Unit {
        mw.h(slot, ctx.f(field))
        mw.d(label)
    }

    @JvmStatic fun charAtLexer(a: Int, b: Int, c: Int, lex: JSONLexerBase): Char { return lex.y0(a+b+c) }
    @JvmStatic fun writeLoadString(ctx: ASMDeserializerFactory.Context, name: String, mw: MethodWriter, slot: Int, op: Int): Unit {
        mw.h(slot, ctx.e(name))
        mw.e(op)
    }

    @JvmStatic fun charAtScanner(a: Int, b: Int, c: Int, lex: JSONScanner): Char { return lex.y0(a+b+c) }
    /**
     * An exception without a message appends the text "null", so the logged line still carries the
     * builder's earlier text.
     */
    @JvmStatic fun logException(e: Exception, sb: StringBuilder, tag: String): Unit {
        sb.append(e.message)
        TLog.e(tag, sb.toString())
    }

    @JvmStatic fun appendPdfName(name: PdfName, buf: ByteBuffer, s: String): ByteBuffer { return buf.append(name.bytes).append(s) }
    /**
     * The tag comes last in the parameter list but is passed first to Log.d; a null prefix logs as
     * "null" followed by the code.
     */
    @JvmStatic fun logIntString(prefix: String?, code: Int, tag: String?): Unit {
        Log.d(tag, prefix + code)
    }

    @JvmStatic fun parseError(parser: FMParser, lineOffset: Int): ParseException {
        parser.u0(lineOffset)
        return ParseException()
    }

    /**
     * Multiplication binds first: a = 3, b = 4, c = 2, d = 1 gives 12 + 2 + 1 = 15.
     */
    @JvmStatic fun calcSum(a: Int, b: Int, c: Int, d: Int): Int { return a*b + c + d }
    @JvmStatic fun appendFourStrings(sb: StringBuilder, s1: String?, s2: String?, s3: String?, s4: String?): Unit {
        sb.append(s1).append(s2).append(s3).append(s4)
    }
    @JvmStatic fun appendViewDescription(v: RecyclerView, sb: StringBuilder): String { return sb.append(v.A()).toString() }
    @JvmStatic fun putFloatArray(arr: FloatArray, dict: PdfDictionary, name: PdfName): Unit { dict.put(name, PdfArray(arr)) }
    @JvmStatic fun appendClassName(cls: Class<*>, sb: StringBuilder): String { return sb.append(cls.getName()).toString() }
    /**
     * The pattern is compiled on every call, and an invalid one throws PatternSyntaxException.
     * matches() needs the whole text to match, so "a+" accepts "aa" but rejects "aab".
     */
    @JvmStatic fun regexMatches(pattern: String, text: String): Boolean {
        val p = Pattern.compile(pattern)
        return p.matcher(text).matches()
    }

    /**
     * The simple name appears twice, wrapped by s1 and s2; String::class.java with "<" and ">"
     * appends "String<String>".
     */
    @JvmStatic fun appendSimpleNames(cls: Class<*>, sb: StringBuilder, s1: String?, s2: String?): String {
        sb.append(cls.getSimpleName()).append(s1).append(cls.getSimpleName()).append(s2)
        return sb.toString()
    }

    /**
     * Integer division truncates toward zero and c = 0 throws ArithmeticException; for example, 7
     * * 3 / 4 + 1 = 21 / 4 + 1 = 5 + 1 = 6.
     */
    @JvmStatic fun calcScaled(a: Int, b: Int, c: Int, d: Int): Int { return a * b / c + d }

    @JvmStatic fun concatChar(s: String?, c: Char): String { 
        return s + c 
    }
    /**
     * "a".hashCode() is 97, so a = 3 and b = 2 give (97 + 3) * 2 = 200; large hashes wrap on
     * overflow.
     */
    @JvmStatic fun hashTimes(s: String, a: Int, b: Int): Int { 
        return (s.hashCode() + a) * b 
    }
    @JvmStatic fun concatCharString(s1: String?, c: Char, s2: String?): String { 
        return s1 + c + s2 
    }
    @JvmStatic fun concatInt(s1: String?, i: Int): String { return s1 + i }
    /**
     * The power is taken first and the addend added inside the root: base 3, exp 2, add 16 gives
     * sqrt(25) = 5. A negative sum yields NaN.
     */
    @JvmStatic fun sqrtPowSum(base: Double, exp: Double, add: Double): Double {
        return Math.sqrt(Math.pow(base, exp) + add)
    }
    @JvmStatic fun substringFromStart(s: String, count: Int, start: Int): String {
        return s.substring(start, s.length + count)
    }
    /**
     * The end index is the length minus count: "abcdef" with count 2 and start 1 gives "bcd". A
     * start past the end index, or a count outside 0 to the length, throws
     * StringIndexOutOfBoundsException.
     */
    @JvmStatic fun substringFromEnd(s: String, count: Int, start: Int): String {
        return s.substring(start, s.length - count)
    }
    @JvmStatic fun concatIntString(s1: String?, i: Int, s2: String?): String { return s1 + i + s2 }
    @JvmStatic fun concatIntStringInt(s1: String?, i1: Int, s2: String?, i2: Int): String {
        return s1 + i1 + s2 + i2
    }
    @JvmStatic fun concatMixedFive(s1: String?, i: Int, arg: String?, j: Int, s2: String?): String {
        return s1 + i + arg + j + s2
    }
    /**
     * A start equal to the length appends nothing, and a start beyond it throws before the builder
     * is touched.
     */
    @JvmStatic fun appendSubstring(s: String, start: Int, sb: StringBuilder): String {
        return sb.append(s.substring(start)).toString()
    }
    @JvmStatic fun concatLong(s1: String?, l: Long): String { return s1 + l }
    @JvmStatic fun concatUri(s1: String?, uri: Uri?): String { return s1 + uri }
    @JvmStatic fun concatFragment(s: String?, fragment: Fragment?, i: String?): String {
        return s + fragment + i
    }
    @JvmStatic fun concatClass(s: String?, cls: Class<*>?): String { return s + cls }
    /**
     * For example, t = 5, a = 1, b = 0.5, c = 2 gives (5 - 1) * 0.5 + 2 = 4.
     */
    @JvmStatic fun calcLerp(t: Float, a: Float, b: Float, c: Float): Float { return (t - a) * b + c }
    @JvmStatic fun concatObject(s: String?, obj: Any?): String { return s + obj }
    @JvmStatic fun concatString(s1: String?, s2: String?): String { return s1 + s2 }
}
