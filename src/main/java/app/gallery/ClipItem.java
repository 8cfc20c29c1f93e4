/*
 * One clip in the merge list, known only by its file path.
 */
package app.gallery;

public class ClipItem {
	public String path;
	public ClipItem(String path, int index) {
		super();
		this.path = path;	
	}
}
