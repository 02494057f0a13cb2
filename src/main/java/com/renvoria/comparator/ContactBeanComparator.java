/*
 * Orders ContactBean objects by the natural order of the value getSortKey returns, using compareTo
 * on it.
 */
package com.renvoria.comparator;

import com.suntek.contact.model.ContactBean;

import java.util.Comparator;

public class ContactBeanComparator implements Comparator<ContactBean> {
    public int compare(ContactBean o1, ContactBean o2) {
        return o1.getSortKey().compareTo(o2.getSortKey());
    }

}
