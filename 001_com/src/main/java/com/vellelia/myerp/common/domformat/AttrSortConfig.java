/*
 * Loads an attribute-order file into per-tag entries, so that a tag name can later be looked up to
 * find the position each of its attributes should take. read must run before getEntry returns
 * anything; until then getEntry yields null.
 */
package com.vellelia.myerp.common.domformat;

import com.vellelia.myerp.common.HashMapKeyIgnoreCase;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AttrSortConfig {

	private HashMapKeyIgnoreCase<AttrSortEntry> mapEntry				= null;

	public void read(InputStream in) {
		// Each call starts a fresh map, so a second read replaces the sections loaded earlier
		// rather than merging with them.
		mapEntry = new HashMapKeyIgnoreCase<AttrSortEntry>();

		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String line = null;
			String tagName = null;
			String attrName = null;
			AttrSortEntry entry = null;
			int sortIndex = 0;

			line = br.readLine();

			while (line != null) {
				line = line.trim();

				if (!line.isEmpty()) {
					// "[tag]" starts a new section; following lines list its attributes in order
					int index = line.indexOf('[');

					if (index >= 0) {
						int index2 = line.indexOf(']');
						tagName = line.substring(index + 1, index2);
						entry = new AttrSortEntry(tagName);
						mapEntry.put(tagName, entry);
						// Positions restart at zero for each section, so a section listing id then
						// name gives id 0 and name 1.
						sortIndex = 0;
					} else {
						attrName = line;

						// Attribute lines that come before any header have no entry yet and are
						// dropped.
						if (entry != null) {
							entry.addAttr(attrName, sortIndex++);
						}
					}
				}

				line = br.readLine();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public AttrSortEntry getEntry(String tagName) {
		if (mapEntry != null) {
			return mapEntry.get(tagName);
		}

		return null;
	}
}
