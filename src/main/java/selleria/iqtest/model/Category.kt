/*
 * Immutable category record, Parcelable through @Parcelize so it can be placed in a Bundle.
 */
package selleria.iqtest.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class Category(val no : Int, val title : String, val description : String, val image : String, val number : Int) : Parcelable
