/*
 * Group is a data class that implements Parcelable by hand. writeToParcel lays its fields out in a
 * fixed order, and CREATOR.createFromParcel reads them back in exactly that order. Nullable
 * numbers and lists each carry a leading int flag, and lists also carry a size, followed by each
 * element's own parcel data. The two methods share this layout, so any field added or reordered
 * must change in both.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable

data class Group(
    val id:Long? = 0,
    val group_id:Long? = 0,
    val odoo_group_uid:String?="",
    val name_en : String? = "",
    val name_ar : String? = "",
    val description_en : String? = "",
    val description_ar:String? = "",
    val contact_person_name : String? = "",

    val contact_person_country_code: String? = "",
    val contact_person_phone_number: String? = "",
    val logo:String?="",
    val contacts: List<Contact>? = null,
    val no_of_brands: Int? = 0,
    val no_of_branches: Int? = 0,
    val brands:MutableList<Brand>? = mutableListOf(),
    val branches:MutableList<Branch>? = mutableListOf()
    ): Parcelable {
  /**
   * The companion is named CREATOR, which is the static field Android looks up when rebuilding a
   * Group from a parcel.
   */
  companion object CREATOR : Parcelable.Creator<Group> {
    override fun createFromParcel(parcel: Parcel): Group {
      // Arguments are positional and follow the write order: two flagged Longs, nine strings, then
      // contacts, the two flagged counts, brands and branches.
      return Group(
          if(parcel.readInt() != 0)  parcel.readLong() else null,
          if(parcel.readInt() != 0)  parcel.readLong() else null,
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          if(parcel.readInt() != 0){
              // The size follows the presence flag. Counting down from length to 1 runs exactly
              // length times, so 3 gives three reads and 0 gives an empty list.
              val length = parcel.readInt();
              val contacts = ArrayList<Contact>(length);
              for(index in length downTo  1){
                  // Each element consumes its own bytes from the parcel, so it must be read with
                  // the creator that matches that element's writeToParcel.
                  contacts.add(Contact.CREATOR.createFromParcel(parcel))
              }
              contacts;
          } else null,
          if(parcel.readInt() != 0) parcel.readInt() else null,
          if(parcel.readInt() != 0)  parcel.readInt() else null,
          if(parcel.readInt() != 0){
              val length = parcel.readInt();
              val brands = ArrayList<Brand>(length);
              for(index in length downTo  1){
                  brands.add(Brand.createFromParcel(parcel))
              }
              brands;
          } else null,
          if(parcel.readInt() != 0){
              val length = parcel.readInt();
              val branches = ArrayList<Branch>(length);
              for(index in length downTo  1){
                  branches.add(Branch.createFromParcel(parcel))
              }
              branches;
          } else null
      );
    }

    override fun newArray(size: Int): Array<Group?> {
      return arrayOfNulls(size)
    }

  }

  /**
   * Returns 0, declaring no special contents such as file descriptors.
   */
  override fun describeContents(): Int {
    return 0;
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // Writes 1 followed by the value, or just 0 for null, because primitive writes cannot carry
    // null.
    if(id != null){
      parcel.writeInt(1);
      parcel.writeLong(id);
    } else{
      parcel.writeInt(0);
    }
    if(group_id != null){
      parcel.writeInt(1);
      parcel.writeLong(group_id);
    } else{
      parcel.writeInt(0);
    }
    // writeString accepts null directly, so strings need no flag.
    parcel.writeString(odoo_group_uid);
    parcel.writeString(name_en);
    parcel.writeString(name_ar);
    parcel.writeString(description_en);
    parcel.writeString(description_ar);
    parcel.writeString(contact_person_name);
    parcel.writeString(contact_person_country_code);
    parcel.writeString(contact_person_phone_number);
    parcel.writeString(logo);
    // For example, two contacts write 1, 2 and then both contacts. An empty list writes 1, 0, and
    // null writes only 0.
    if(contacts != null){
      parcel.writeInt(1);
      parcel.writeInt(contacts.size);
      for (contact in contacts){
        contact.writeToParcel(parcel, 0);
      }
    }else {
      parcel.writeInt(0);
    }
    if(no_of_brands != null){
      parcel.writeInt(1);
      parcel.writeInt(no_of_brands);
    }else {
      parcel.writeInt(0);
    }
    if(no_of_branches != null){
      parcel.writeInt(1);
      parcel.writeInt(no_of_branches);
    }else {
      parcel.writeInt(0);
    }
    // Brands and branches use the same flag, size and elements layout as contacts.
    if(brands != null){
      parcel.writeInt(1);
      parcel.writeInt(brands.size);
      for (brand in brands){
        brand.writeToParcel(parcel, 0);
      }
    }else {
      parcel.writeInt(0);
    }
    if(branches != null){
      parcel.writeInt(1);
      parcel.writeInt(branches.size);
      for (branch in branches){
        branch.writeToParcel(parcel, 0);
      }
    }else {
      parcel.writeInt(0);
    }
  }

}
