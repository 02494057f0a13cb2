/*
 * Orders dialogs newest first by last update time, and dialogs without a time go last.
 */
package com.renvoria.main.comparator;

import java.util.Comparator;

import Bean.NoteUserDialog;

// 根据最后更新时间进行排序: newest first, dialogs without a time last
public class NoteUserDialogComparator implements Comparator<NoteUserDialog> {

	@Override
	public int compare(NoteUserDialog o1, NoteUserDialog o2) {
		if (o1.getLastUpdatetime() == null || o2.getLastUpdatetime() == null) {
			// Both times are null, so the two dialogs rank equal.
			if (o1.getLastUpdatetime() == o2.getLastUpdatetime())
				return 0;
			return o1.getLastUpdatetime() == null ? 1 : -1;
		}
		Long time1 = o1.getLastUpdatetime().getTime();
		Long time2 = o2.getLastUpdatetime().getTime();
		// The arguments are reversed to sort newest first. For example, times 1000 and 2000 give a
		// positive result, placing o1 after o2.
		return time2.compareTo(time1);
	}
}
