package bundles

import android.os.Bundle

/** The bundle's entries as "key=value" pairs, for a log line. */
@Suppress("DEPRECATION")
fun formatBundle(bundle: Bundle): String =
    bundle.keySet().joinToString(prefix = "{", postfix = "}") { "$it=${bundle.get(it)}" }
