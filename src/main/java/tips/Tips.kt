package tips

import app.aid.display.tipResId as resId
import com.lorlerio.core.model.aids.Tip

fun Tip.tipResId() = resId()
