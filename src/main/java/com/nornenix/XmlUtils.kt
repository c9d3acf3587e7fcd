package com.nornenix

import android.util.Xml
import androidx.core.util.Pair
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader

/**
 * Reads the result of an RD-service capture from its PID XML.
 */
object XmlUtils {
    /**
     * Returns the errCode and errInfo of the PID block's Resp element, or null when the text is
     * not XML or holds no Resp element.
     */
    @JvmStatic
    fun getErrorDetails(pidXml: String): Pair<String, String>? {
        return try {
            val parser = Xml.newPullParser()
            parser.setInput(StringReader(pidXml))
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                // Only the first Resp element counts. A missing errCode or errInfo comes back as
                // an empty string, not null.
                if (event == XmlPullParser.START_TAG && parser.name == "Resp") {
                    val code = parser.getAttributeValue(null, "errCode") ?: ""
                    val info = parser.getAttributeValue(null, "errInfo") ?: ""
                    return Pair(code, info)
                }
                event = parser.next()
            }
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
