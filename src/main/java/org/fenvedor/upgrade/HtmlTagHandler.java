package org.fenvedor.upgrade;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Lets the change list of an update use list tags, which Html.fromHtml leaves out: each item
 * starts a line with a bullet.
 */
class HtmlTagHandler implements Html.TagHandler {

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (tag.equalsIgnoreCase("li") && opening) {
			if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
				output.append('\n');
			}
			output.append("• ");
		} else if (tag.equalsIgnoreCase("ul") && !opening) {
			output.append('\n');
		}
	}
}
