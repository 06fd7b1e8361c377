package com.fennorix.coran.bo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import com.fennorix.coran.R;
import com.fennorix.coran.db.BookmarksDbAdapter;
import com.fennorix.coran.db.LinksDbAdapter;
import com.fennorix.coran.db.TagsDbAdapter;
import com.fennorix.coran.parsers.BackupParser;
import com.fennorix.coran.utils.Defines;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Collects all bookmarks and tags, writes them to one XML backup file and reloads such a file into
 * the database.
 */
public class BackupInfos {

	
	public static final String XML_ROOT = "Infos";
	public static final String XML_BOOKMARKS = "Bookmarks";
	public static final String XML_TAGS = "Tags";

	public static final String XML_BOOKMARK = "Bookmark";
	public static final String XML_BOOKMARK_AYAT_ID = "verset";

	public static final String XML_TAG = "Tag";
    public static final String XML_TAG_NAME = "name";
    public static final String XML_BOOKMARKS_SIZE = "size";
    /**
     * Same attribute name as the bookmarks count.
     */
    public static final String XML_TAGS_SIZE = XML_BOOKMARKS_SIZE;
    public static final String XML_AYAT = "ref";
	
	/**
	 * Open only during exportToXml; writeBookmarks and writeTags append their sections to it.
	 */
	private FileWriter mFileWriter;
	/**
	 * Maps each tag name to its linked ayat ids; null when the tag query returned no rows.
	 */
	private HashMap<String, ArrayList<Integer>> mBkTags;
	private ArrayList<Bookmark> mBookmarks;
	private Context mContext;
	private File mBkFile;
	
	
	public BackupInfos(Context pContext) {
		super();
		mContext = pContext;
	}
	
	//////////////////////////////////////////////
	/// Methodes privees
	
	/** Renvoie le fichier de sauvegarde (R.string.global_backup_filename) dans le dossier Defines.getStoragePath() */
	private File getFilePath() {
		// Also keeps the file in mBkFile.
		mBkFile = new File(Defines.getStoragePath(mContext.getString(R.string.global_backup_filename)));
		// The result of mkdirs is ignored; it is false when the folder already exists.
		new File(mBkFile.getParent()).mkdirs(); // Creation du chemin si besoin
		
		return mBkFile;
	}
		
	
	/////////////////////////////////////////
	// Methodes publiques
	

	/** Recupere tous les marqueurs et tags */
	public void getAllInfos(SQLiteDatabase pDb) {
		// Same as getAllInfos(), but reads through the given database rather than the adapter
		// singletons.
		Cursor c = BookmarksDbAdapter.getAllWithDb(pDb);
		mBookmarks = Bookmark.buildArrayFromCursor(c);
		c.close();
		
		c = TagsDbAdapter.getBackupTagsWithDb(pDb);
		mBkTags = BackupTag.buildFromCursor(c);
		c.close();
	}
	
	/** Recupere tous les marqueurs et tags */
	public void getAllInfos() {
		Cursor c = BookmarksDbAdapter.getInstance(mContext).getAll();
		mBookmarks = Bookmark.buildArrayFromCursor(c);
		c.close();
		
		c = TagsDbAdapter.getInstance(mContext).getBackupTags();
		mBkTags = BackupTag.buildFromCursor(c);
		c.close();
	}
	
	/** Si pFileDest est null, ecrit dans le fichier renvoye par getFilePath() */
	public void exportToXml(File pFileDest) throws IOException {
		File fDest = pFileDest;
		if (fDest == null) {
			fDest = getFilePath();
		}
		// The declaration and root tag are written by hand. Each section is serialized on its own
		// and appended, so the file holds one Infos element with Bookmarks first, then Tags.
		mFileWriter = new FileWriter(fDest);
		try {
			mFileWriter.write("<?xml version='1.0' encoding='UTF-8'?><"+XML_ROOT+">");
			mFileWriter.flush();
			
			writeBookmarks();
			writeTags();
			
			mFileWriter.write("</"+XML_ROOT+">");
			mFileWriter.flush();
		} finally {
			mFileWriter.close();
		}
	}

	/** Ecriture des infos sur les tags dans le XML */
	private void writeTags() throws IOException {
		// There is no startDocument, so no second XML declaration lands in the middle of the file.
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startTag("", XML_TAGS);
			// With no tags, an empty Tags element is still written.
			if (mBkTags != null) {
				for (Map.Entry<String, ArrayList<Integer>> entry : mBkTags.entrySet()) {
					serializer.startTag("", XML_TAG);
					serializer.attribute("", XML_TAG_NAME, entry.getKey());
					ArrayList<Integer> ayatIds = entry.getValue();
					for (Integer i :  ayatIds) {
						// Gives e.g. <Tag name="x"><ref>12</ref><ref>40</ref></Tag>.
						serializer.startTag("", XML_AYAT);
						serializer.text(i.toString());
						serializer.endTag("", XML_AYAT);
					}
					serializer.endTag("", XML_TAG);
				}
			}
			serializer.endTag("", XML_TAGS);
			serializer.endDocument();
			String xmlContent = writer.toString();
			this.mFileWriter.write(xmlContent);
			this.mFileWriter.flush();
		} catch (Exception e) {
			// Any serializer or write error is rethrown unchecked, not as IOException.
			throw new RuntimeException(e);
		}		
	}

	/** Ecriture des marqueurs dans le XML */
	private void writeBookmarks() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startTag("", XML_BOOKMARKS);
			// Nombre de marqueurs de la liste
			serializer.attribute("", XML_BOOKMARKS_SIZE, String.valueOf(mBookmarks.size()));
			// getAllInfos must run first, else mBookmarks is null and the export fails with a
			// RuntimeException.
			for (Bookmark bk: mBookmarks) {
				serializer.startTag("", XML_BOOKMARK);
				serializer.attribute("", XML_BOOKMARK_AYAT_ID, bk.getAyatId().toString());
				// The comment becomes the element text, e.g. <Bookmark
				// verset="42">text</Bookmark>.
				serializer.text(bk.getComment());
				serializer.endTag("", XML_BOOKMARK);
			}
			serializer.endTag("", XML_BOOKMARKS);
			serializer.endDocument();
			String xmlContent = writer.toString();
			this.mFileWriter.write(xmlContent);
			this.mFileWriter.flush();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}		
	}
	
	/**
	 * Charge un fichier de backup et l'insere en BDD<br />
	 * Si pFileSource est null, le fichier loade est le getFilePath()
	 * @param pFileSource
	 * @throws IOException 
	 * @throws SAXException 
	 */
	public void loadBackup(File pFileSource) throws IOException, SAXException {
		// The file is read first; if opening or parsing throws, the tables are left as they were.
		BackupParser bp = new BackupParser();
		File fileSource;
		if (pFileSource == null) {
			fileSource = getFilePath();
		}
		else {
			fileSource = pFileSource;
		}
		InputStream is = new FileInputStream(fileSource);
		try {
			// Read in UTF-8, the encoding declared in exportToXml, by a namespace-aware parser so that
			// BackupParser gets local names.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(is, bp);
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		} finally {
			is.close();
		}
		
		// On delete tout dans la bdd
		this.emptyTables();
		
		ArrayList<Bookmark> bookmarks = bp.getBookmarks();
		for (Bookmark b : bookmarks) {
			BookmarksDbAdapter.getInstance(mContext).putInBdd(b);
		}
		
		ArrayList<BackupTag> tags = bp.getTags();
		for (BackupTag bt : tags) {
			final Tag t = new Tag();
			t.setName(bt.getName());
			TagsDbAdapter.getInstance(mContext).insertInBDD(t);
			// The tag is read back by name to get the id the database gave it, which the links
			// need.
			final Tag lTag = TagsDbAdapter.getInstance(mContext).getTagByName(bt.getName());
			
			// Insertion des liens
			for (Integer id : bt.getAyatsId()) {
				final LinkAyatTag lat = new LinkAyatTag();
				lat.setAyatId(id);
				lat.setTagId(lTag.getId());
				LinksDbAdapter.getInstance(mContext).insertInBDD(lat);
			}
		}
		// Runs after every link is inserted, so the counts include them.
		TagsDbAdapter.getInstance(mContext).updateTagsOccurrences(null);
	}
	
	public void emptyTables() {
		BookmarksDbAdapter.getInstance(mContext).emptyTable();
		TagsDbAdapter.getInstance(mContext).emptyTable();
	}
	
	public void cleanUp() {
	}
	
}
