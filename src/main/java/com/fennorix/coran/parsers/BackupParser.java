/*
 * Rebuilds bookmarks and tags from a backup XML document as a SAX handler. startDocument creates
 * fresh result lists. startElement builds a bookmark or a tag from its attributes, characters
 * collects element text, and endElement completes the current object with that text. Callers read
 * the lists through getBookmarks and getTags once parsing ends. Only one current bookmark and one
 * current tag are held at a time, so each ayat element is added to the tag most recently opened.
 */
package com.fennorix.coran.parsers;

import com.fennorix.coran.bo.BackupInfos;
import com.fennorix.coran.bo.BackupTag;
import com.fennorix.coran.bo.Bookmark;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BackupParser extends DefaultHandler {
   /**
    * Text buffer shared by characters, startElement and endElement.
    */
   private StringBuilder mStringBuilder = new StringBuilder();
   private ArrayList<Bookmark> mBookmarksList;
   private ArrayList<BackupTag> mBkTagsList;

   private Bookmark mBookmark;
   private BackupTag mBkTag;

   public BackupParser() {
      super();
   }

   /**
    * Returns null until a parse has started; each new parse replaces the list rather than adding
    * to it.
    */
   public ArrayList<Bookmark> getBookmarks() {
      return mBookmarksList;
   }

   public ArrayList<BackupTag> getTags() {
      return mBkTagsList;
   }

   @Override
   public void characters(final char[] pCh,
                          final int pStart,
                          final int pLength) throws SAXException {
      super.characters(pCh, pStart, pLength);
      // SAX may split one text node over several calls, so text is appended here and cleared at
      // each start and end tag.
      mStringBuilder.append(pCh, pStart, pLength);
   }

   @Override
   public void startDocument() throws SAXException {
      super.startDocument();
      mBookmarksList = new ArrayList<Bookmark>();
      mBkTagsList = new ArrayList<BackupTag>();
   }

   @Override
   public void startElement(final String pUri,
                            final String pLocalName,
                            final String pQName,
                            final Attributes pAttributes) throws SAXException {
      super.startElement(pUri, pLocalName, pQName, pAttributes);
      // Only the element's own text is kept, not the indentation before its start tag.
      mStringBuilder.setLength(0);

      if (pLocalName.equalsIgnoreCase(BackupInfos.XML_BOOKMARK)) { /* BOOK MARKS */
         mBookmark = new Bookmark();
         // A missing or non-numeric ayat id attribute makes Integer.valueOf throw
         // NumberFormatException, which ends the parse.
         Integer ayatId = Integer.valueOf(pAttributes.getValue(BackupInfos.XML_BOOKMARK_AYAT_ID));
         mBookmark.setAyatId(ayatId);
      } else if (pLocalName.equalsIgnoreCase(BackupInfos.XML_TAG)) { /* TAGS */
         mBkTag = new BackupTag();
         final String name = pAttributes.getValue(BackupInfos.XML_TAG_NAME);
         mBkTag.setName(name);
      }
   }

   @Override
   public void endElement(final String pUri,
                          final String pLocalName,
                          final String pQName) throws SAXException {
      super.endElement(pUri, pLocalName, pQName);
      // Holds the text since the previous start or end tag.
      final String value = mStringBuilder.toString();

      if (pLocalName.equalsIgnoreCase(BackupInfos.XML_BOOKMARK)) { /* BOOK MARKS */
         // For an element such as a bookmark with ayat id 5 and text "note", the comment becomes
         // "note"; with child elements, only the text after the last child's end tag remains.
         mBookmark.setComment(value);
         mBookmarksList.add(mBookmark);
      }
      if (pLocalName.equalsIgnoreCase(BackupInfos.XML_AYAT)) { /* TAGS REFS */
         // The text must be a bare number: surrounding whitespace such as " 5" makes
         // Integer.valueOf throw. An ayat element must follow a tag start, since the id goes into
         // mBkTag.
         Integer ayatId = Integer.valueOf(value);
         mBkTag.getAyatsId().add(ayatId);
      } else if (pLocalName.equalsIgnoreCase(BackupInfos.XML_TAG)) { /* TAGS */
         mBkTagsList.add(mBkTag);
      }

      // Text between this end tag and the next tag is not credited to any element.
      mStringBuilder.setLength(0);
   }
}
