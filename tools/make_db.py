#!/usr/bin/env python3
"""Builds the bundled database and cuts it into the six assets that DataBaseHelper.copyDataBase joins.

Reads the npm packages quran-json@3.1.2 (texts, chapter names) and quran-meta@6.0.17 (revelation
order, juz, hizb-quarter and manzil starts), installed into <target>/npm, and src/main/db/names.tsv.
Writes <target>/assets: masd.mdx, masd2.mdx ... masd5.mdx, masd.idx, plus the files of src/main/assets.
"""
import json
import os
import shutil
import sqlite3
import subprocess
import sys

TARGET = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else "target")
HERE = os.path.dirname(os.path.abspath(__file__))
MAIN = os.path.join(HERE, "..", "src", "main")
NPM = os.path.join(TARGET, "npm")
ASSETS = os.path.join(TARGET, "assets")
PARTS = ["masd.mdx", "masd2.mdx", "masd3.mdx", "masd4.mdx", "masd5.mdx", "masd.idx"]
DATABASE_VERSION = 11

SCHEMA = """
CREATE TABLE android_metadata (locale TEXT);
CREATE TABLE Sourates (_id INTEGER PRIMARY KEY, RevelationOrder INTEGER, Verset INTEGER, Name TEXT,
  EnglishName TEXT, ArabeName TEXT, NbAyats INTEGER, RevelationPlace INTEGER);
CREATE TABLE Ayates (_id INTEGER PRIMARY KEY, AyatIndex INTEGER, SourateId INTEGER, AyatText TEXT,
  EnglishText TEXT, TranscriptionText TEXT, ArabeText TEXT);
CREATE INDEX AyatesSourate ON Ayates (SourateId, AyatIndex);
CREATE TABLE Ajza (_id INTEGER PRIMARY KEY, SourateIdxStart INTEGER, AyatIdxStart INTEGER,
  SourateIdxEnd INTEGER, AyatIdxEnd INTEGER);
CREATE TABLE Ahzab (_id INTEGER PRIMARY KEY, SourateIdxStart INTEGER, AyatIdxStart INTEGER,
  SourateIdxEnd INTEGER, AyatIdxEnd INTEGER);
CREATE TABLE Manazil (_id INTEGER PRIMARY KEY, SourateIdxStart INTEGER, AyatIdxStart INTEGER,
  SourateIdxEnd INTEGER, AyatIdxEnd INTEGER);
CREATE TABLE Names (_id INTEGER PRIMARY KEY, Name TEXT, ArabeName TEXT, FieldRes TEXT,
  Description TEXT, EnglishDescription TEXT);
CREATE TABLE LinksNameAyats (IdName INTEGER, IdSourate INTEGER, IdxAyat INTEGER);
CREATE TABLE Bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, AyatId INTEGER, Comment TEXT);
CREATE TABLE Tags (_id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, NbAyats INTEGER DEFAULT 0);
CREATE TABLE LinksAyatTags (IdAyat INTEGER, IdTag INTEGER);
"""

META_JS = """import { HizbQuarterList, JuzList, ManzilList, SurahList } from "quran-meta/hafs";
console.log(JSON.stringify({ hizbQuarters: HizbQuarterList, juz: JuzList, manzil: ManzilList, surah: SurahList }));"""


def install_packages():
	if not os.path.isdir(os.path.join(NPM, "node_modules", "quran-meta")):
		os.makedirs(NPM, exist_ok=True)
		subprocess.check_call(["npm", "install", "--prefix", NPM, "--no-save", "--no-package-lock",
			"--no-audit", "--no-fund", "quran-json@3.1.2", "quran-meta@6.0.17"])


def load(name):
	with open(os.path.join(NPM, "node_modules", "quran-json", "dist", name), encoding="utf-8") as f:
		return json.load(f)


def build(db_file):
	arabic_en, french, translit = load("quran_en.json"), load("quran_fr.json"), load("quran_transliteration.json")
	meta = json.loads(subprocess.check_output(["node", "--input-type=module", "-e", META_JS], cwd=NPM))
	db = sqlite3.connect(db_file)
	db.executescript(SCHEMA)
	db.execute("INSERT INTO android_metadata VALUES ('en_US')")
	# Global verse id -> (sourate, verse), in reading order
	refs = [None]
	for chapter, fr, tr in zip(arabic_en, french, translit):
		surah_meta = meta["surah"][chapter["id"]]
		db.execute("INSERT INTO Sourates VALUES (?,?,?,?,?,?,?,?)", (chapter["id"], surah_meta[2],
			surah_meta[0], fr["translation"], chapter["translation"], chapter["transliteration"],
			chapter["total_verses"], 1 if chapter["type"] == "meccan" else 2))
		for en_verse, fr_verse, tr_verse in zip(chapter["verses"], fr["verses"], tr["verses"]):
			refs.append((chapter["id"], en_verse["id"]))
			db.execute("INSERT INTO Ayates VALUES (?,?,?,?,?,?,?)", (len(refs) - 1, en_verse["id"],
				chapter["id"], fr_verse["translation"], en_verse["translation"],
				tr_verse["transliteration"], en_verse["text"]))
	# Each part runs from its start to the verse before the next part starts
	for table, starts in (("Ajza", meta["juz"][1:]), ("Manazil", meta["manzil"][1:]),
			("Ahzab", meta["hizbQuarters"][1:-1:4] + meta["hizbQuarters"][-1:])):
		for i in range(len(starts) - 1):
			db.execute("INSERT INTO " + table + " VALUES (?,?,?,?,?)",
				(i + 1,) + refs[starts[i]] + refs[starts[i + 1] - 1])
	with open(os.path.join(MAIN, "db", "names.tsv"), encoding="utf-8") as f:
		rows = [line.rstrip("\n").split("\t") for line in f if not line.startswith("#")]
	for i, (field, name, arabic, french_desc, english_desc, links) in enumerate(rows, 1):
		db.execute("INSERT INTO Names VALUES (?,?,?,?,?,?)", (i, name, arabic, field, french_desc, english_desc))
		for link in links.split():
			db.execute("INSERT INTO LinksNameAyats VALUES (?,?,?)", [i] + [int(n) for n in link.split(":")])
	db.execute("PRAGMA user_version = %d" % DATABASE_VERSION)
	db.commit()
	db.execute("VACUUM")
	db.close()


def main():
	# aapt writes R there, but does not create the folder itself
	os.makedirs(os.path.join(TARGET, "generated-sources", "r"), exist_ok=True)
	if all(os.path.exists(os.path.join(ASSETS, p)) for p in PARTS):
		return
	install_packages()
	os.makedirs(ASSETS, exist_ok=True)
	db_file = os.path.join(TARGET, "texts.db")
	if os.path.exists(db_file):
		os.remove(db_file)
	build(db_file)
	with open(db_file, "rb") as f:
		data = f.read()
	size = -(-len(data) // len(PARTS))
	for i, part in enumerate(PARTS):
		with open(os.path.join(ASSETS, part), "wb") as f:
			f.write(data[i * size:(i + 1) * size])
	for font in os.listdir(os.path.join(MAIN, "assets")):
		shutil.copy(os.path.join(MAIN, "assets", font), ASSETS)


if __name__ == "__main__":
	main()
