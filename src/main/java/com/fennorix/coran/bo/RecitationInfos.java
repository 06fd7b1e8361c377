/*
 * Keeps a fixed table of five reciters, built once in the static block, each with an id, a display
 * name, a short name, a size and a duration. Lookups go by id, and the two array methods return
 * names and ids in the same table order.
 */
package com.fennorix.coran.bo;

public class RecitationInfos {
	// Classe qui conserve les renseignements des recitants
	
	public static final RecitationInfos[] ALL_RECITATIONS_INFOS = new RecitationInfos[5];
	
	static {
		ALL_RECITATIONS_INFOS[0] = new RecitationInfos(1, "Sheikh Sa'ad Al-Ghamdi", "Ghamdi", 169, 60);
		ALL_RECITATIONS_INFOS[1] = new RecitationInfos(2, "Sheikh Abdul Rahman Al-Sudais", "Sudais", 154, 120);
		ALL_RECITATIONS_INFOS[2] = new RecitationInfos(3, "Sheikh Sa'ud Ash-Shuraim", "Shuraim", 126, 150);
		ALL_RECITATIONS_INFOS[3] = new RecitationInfos(4, "Sheikh Ali Al-Hudhaifi", "Hudhaifi", 67, 114);
		ALL_RECITATIONS_INFOS[4] = new RecitationInfos(5, "Qari Abdul Basit", "Basit", 415, 180);
	}
	
	/**
	 * These fields are public and mutable, and lookups return the shared table entries, so a
	 * change made through one returned instance is seen by every later caller.
	 */
	public Integer id;
	public String author;
	public String urlPart;
	public Integer size;
	public Integer duration;

	
	/** Constructeur */
	public RecitationInfos(Integer pId, String pAuthor, String pUrlPart, Integer pSize, Integer pDuration) {
		this.id = pId;
		this.author = pAuthor;
		this.urlPart = pUrlPart;
		this.size = pSize;
		this.duration = pDuration;
	}
	
	/** Renvoie les infos d'un recitant par son id */
	public static RecitationInfos getRecitationInfosById(Integer pId) {
		// Scans the table in order and returns null when no entry has the id.
		for (int i=0; i < RecitationInfos.ALL_RECITATIONS_INFOS.length; i++) { 
			if (RecitationInfos.ALL_RECITATIONS_INFOS[i].id == pId) {
				return RecitationInfos.ALL_RECITATIONS_INFOS[i];
			}
		}
		
		return null;
	}
	
	/** Renvoie le nom du recitant par defaut */
	public static String getDefaultAuthor() {
		// Id 1 is the first entry, so this gives "Sheikh Sa'ad Al-Ghamdi".
		return RecitationInfos.getRecitationInfosById(1).author;
	}
	
	/** Renvoie les noms de tous les recitants */
	public static String[] getArrayAuthors() {
		// Index i here matches index i of getArrayAuthorsValues; for example, index 3 pairs
		// "Sheikh Ali Al-Hudhaifi" with "4".
		String[] authors = new String[RecitationInfos.ALL_RECITATIONS_INFOS.length];
		for (int i=0; i < RecitationInfos.ALL_RECITATIONS_INFOS.length; i++) {
			authors[i] = RecitationInfos.ALL_RECITATIONS_INFOS[i].author;
		}
		return authors;
	}
	
	/** Renvoie les ids de tous les recitants */
	public static String[] getArrayAuthorsValues() {
		String[] values = new String[RecitationInfos.ALL_RECITATIONS_INFOS.length];
		for (int i=0; i < RecitationInfos.ALL_RECITATIONS_INFOS.length; i++) {
			values[i] = RecitationInfos.ALL_RECITATIONS_INFOS[i].id.toString();
		}
		return values;
	}
	
}
