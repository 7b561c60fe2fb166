/*
 * Parcelable record whose type can be reassigned after construction; packageID and title stay
 * fixed.
 */
package selleria.iqtest.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class IntentData(var type: Int, val packageID : Int, val title : String) : Parcelable
