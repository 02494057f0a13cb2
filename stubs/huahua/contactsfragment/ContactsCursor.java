// Stand-in for the huahua contacts ContactsCursor: only its SortEntry (one phone contact: name and number) is used.
package huahua.contactsfragment;

public class ContactsCursor {

	public static class SortEntry {
		public String mName;
		public String mNum;
	}
}
