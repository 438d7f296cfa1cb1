package tips

import app.aid.display.tipResId as resId
import com.lorlerio.core.model.aids.Tip

/** The tip's name as a string resource, read as a property as the tip screen does. */
val Tip.tipResId: Int
    get() = resId()
