package com.fennorix.coran.activities.abstracts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.ListAyatsFromSourate;
import com.fennorix.coran.adapters.AyatAdapter;
import com.fennorix.coran.bo.Ayat;
import com.fennorix.coran.bo.Tag;
import com.fennorix.coran.db.TagsDbAdapter;
import com.fennorix.coran.ui.Panel;
import com.fennorix.coran.utils.Funcs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Base list of verses. Subclasses supply the cursor, title, footer and highlights. This class
 * handles the per-verse action menu, bookmarks, tags and volume-key scrolling.
 */
public abstract class ListAyats extends BaseActivity {

	/* La vue de la liste d'aya */
	protected ListView mViewList;

	/* Le curseur sur les ayat */
	protected Cursor mAyatsCursor;

	/* L'adapteur permettant d'afficher les ayat correctement dans la listView */
	private AyatAdapter mAyatAdapter;

	/* Le panneau d'édition des tags */
	private EditText mTagsText;
	private Button mBtnPickTags;
	private Button mBtnClearTags;

	/* Si on a besoin de scroller la liste jusau un certain item à la creation */
	protected int mScrollToPosition;

	/* Les dialog utilisé dans la class */
	private AlertDialog mDialogMenu;
	private AlertDialog mDialogTags;
	private AlertDialog mDialogAddBookmark;
	private AlertDialog mDialogRemoveBookmark;
	private EditText mBookmarkComment;

	/* Les footer et header de la liste */
	private View mFooter;
	
	/* Le panneau audio */
	private Panel mAudioPlayerPanel;
	
	private TextView mMessageNoItem;
	
	/* Gets the array with strings modifies */
	protected String[] mHighlightedTexts;

	
	/* Le mode "no touch" qui permet d'utiliser le plugin Headset
	 *  Ce mode permet d'utiliser les touches volume afin de controller la liste
	 */
	
	protected Boolean mSoundByPass = true;


	// /////////// DEBUT DES METHODES SURCHARGEES DE LA CLASSE BASE ////////////////

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		// If the parameters are rejected, the activity finishes without building a view or loading
		// data.
		if (checkParams()) {
			initView();
			refreshDatasSources(true);
		} else {
			this.finish();
		}
	}

	@Override
	protected void onActivityResult(int pRequestCode, int pResultCode,
			Intent pData) {
		super.onActivityResult(pRequestCode, pResultCode, pData);
		if (pRequestCode == RETURN_CODE_OPTIONS ) {
			this.refreshDatasSources(true);
		}
	}

	// //////// DEBUT DES METHODES PRIVEES ET PROTECTED DE LA CLASSE /////////////

	/**
	 * Initialisation de la vue en elle meme
	 */
	protected void initView() {
		// Le layout
		setContentView(R.layout.list_ayats);

		mMessageNoItem = (TextView) findViewById(R.id.ListAyatsMessageNoItems);

		// Les composants
		mViewList = (ListView) findViewById(R.id.listAyats);

		// L'audioplayer panneau
		mAudioPlayerPanel = (Panel) findViewById(R.id.audioPlayerPanel);
		
		// On repère le footer
		mFooter = getFooter();

		// On ajoute le footer
		if (mFooter != null) {
			// The footer is added here, before initList calls setAdapter. Older Android versions
			// require footers to be added before the adapter is set. It is passed as not
			// selectable.
			mViewList.addFooterView(mFooter, null, false);
		}

	}

	/**
	 * Initialisation de la liste
	 */
	private void initList() {

		// This runs on every refresh, so each call creates a new adapter that replaces the
		// previous one.
		if (mAyatsCursor != null) {
			// Pour obliger l'activity de close nos curseurs sur un finish()
			startManagingCursor(mAyatsCursor);

			// Création de l'adapter
			mAyatAdapter = new AyatAdapter(this, mAyatsCursor, mHighlightedTexts);
			mViewList.setAdapter(mAyatAdapter);

			mViewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(final AdapterView<?> pArg0,
						final View pArg1, final int pPosition, final long pArg3) {
					// The list position is used directly as the cursor row. This holds because no
					// header view is added; a header would shift every row by one.
					mAyatsCursor.moveToPosition(pPosition);

					Ayat a = Ayat.buildFromCursor(mAyatsCursor, ListAyats.this);

					buildDialogMenu(a);
				}
			});
		}

	}

	/**
	 * Construit le menu d'action a effectuer sur un verset
	 * 
	 * @param pAyat
	 * @return
	 */
	private String[] buildMenu(final Ayat pAyat) {
		// On construit le menu selon l'etat tag / fave du current verset
		ArrayList<String> items = new ArrayList<String>();
		if (pAyat.isBookmarked()) {
			items.add(getStringRes(R.string.menu_ayat_remove_modify_from_favorites));
		} else {

			items.add(getStringRes(R.string.menu_ayat_add_to_favorites));
		}

		if (pAyat.getTags(this).length == 0) {
			items.add(getStringRes(R.string.menu_ayat_add_tags));
		} else {
			items.add(getStringRes(R.string.menu_ayat_remove_tags));
		}

		items.add(getStringRes(R.string.menu_ayat_share_with));
		items.add(getStringRes(R.string.menu_ayat_copy_text));
		
		// Entry 4 depends on the subclass. The case 4 in buildDialogMenu repeats the same
		// instanceof test, so keep the two in step.
		if (!(this instanceof ListAyatsFromSourate)) {
			items.add(getStringRes(R.string.menu_ayat_open_sura));
		} else {
		
			// Marquer une position dans le sourate
			items.add(getStringRes(R.string.menu_ayat_put_bookmark));
		}
		
		String[] menu = new String[items.size()];
		menu = items.toArray(menu);
		return menu;
	}

	/**
	 * Construit le dialog de menu
	 * 
	 * @param pAyat
	 */
	private void buildDialogMenu(final Ayat pAyat) {
		// On construit le menu selon l'etat tag / fave du current verset
		String[] menu = buildMenu(pAyat);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getStringRes(R.string.global_menu));
		builder.setItems(menu, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int item) {
				// These indices follow the order in buildMenu: 0 bookmark, 1 tags, 2 share, 3
				// copy, 4 open sura or set marker. Reordering items there means changing these
				// cases.
				switch (item) {
				case 0:
					buildAddBookmarkDialog(pAyat);
					break;
				case 1:
					buildTagsMenus(pAyat);
					break;
				case 2:

					pAyat.shareIt(ListAyats.this);
					break;
				case 3:
					// The copied text is the translation, then the transcription, then the Arabic,
					// separated by newlines.
					Funcs.copyToClipBoard(ListAyats.this, pAyat.getText()
							+ "\n" + pAyat.getTranscriptionText() + "\n"
							+ pAyat.getArabeText());
					break;
				case 4:
					if (!(ListAyats.this instanceof ListAyatsFromSourate)) {
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put(ListAyatsFromSourate.PARAM_SOURATE_ID, pAyat.getSourateId());
						params.put(ListAyatsFromSourate.PARAM_GOTO_POSITION, pAyat.getAyatIndex());
						Funcs.launchActivity(ListAyats.this,
								ListAyatsFromSourate.class, params);
					} else {
						pAyat.setMarquePage(ListAyats.this);
						Funcs.showToast(
								ListAyats.this,
								String.format(
										getStringRes(R.string.menu_ayat_put_bookmark_done),
										" [" + pAyat.getSourateId() + ":"
												+ pAyat.getAyatIndex() + "]"));
					}
					break;

				}
				// The menu is dismissed after every choice, including indices with no case.
				mDialogMenu.dismiss();
			}
		});
		mDialogMenu = builder.create();
		mDialogMenu.show();
	}

	/**
	 * Construit le dialog d'ajout aux faves suivant le statut du verset
	 * 
	 * @param pAyat
	 */
	private void buildAddBookmarkDialog(final Ayat pAyat) {

		// Read once when the dialog is built. It decides the comment prefill, the button label,
		// the confirmation text and whether a Delete button exists.
		final boolean isModify = pAyat.isBookmarked();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_add_bookmark,
				(ViewGroup) findViewById(R.id.bookmarkLayoutRoot));
		// Kept in a field because the positive button reads it later. Opening another bookmark
		// dialog replaces it.
		mBookmarkComment = (EditText) layout.findViewById(R.id.bookmarkComment);

		if (isModify) {
			// On insere le commentaire
			mBookmarkComment.setText(pAyat.getComment());
		}

		builder.setView(layout);
		mDialogAddBookmark = builder.create();
		mDialogAddBookmark
				.setTitle(getStringRes(R.string.menu_ayat_add_to_favorites));
		mDialogAddBookmark.setCancelable(true);

		String btnText = isModify ? getStringRes(R.string.global_modify)
				: getStringRes(R.string.global_add);
		final String confirmationText = isModify ? getStringRes(R.string.menu_ayat_favorites_updated)
				: getStringRes(R.string.menu_ayat_add_to_favorites_done);

		mDialogAddBookmark.setButton(DialogInterface.BUTTON_POSITIVE, btnText,
				new DialogInterface.OnClickListener() {

					public void onClick(final DialogInterface pDialog,
							final int pWhich) {

						pAyat.updateBookmark(ListAyats.this, mBookmarkComment
								.getText().toString());

						Funcs.showToast(ListAyats.this, confirmationText, true);

						// Tracking
						Map<String, String> pParams = new HashMap<String, String>();
						pParams.put("Verset", pAyat.getAyatString());
						pParams.put("Comment", mBookmarkComment.getText()
								.toString());
						Funcs.flurryEvent("BOOKMARK", pParams);

						// false keeps the current scroll offset instead of jumping to
						// mScrollToPosition.
						refreshDatasSources(false);
					}
				});

		mDialogAddBookmark.setButton(DialogInterface.BUTTON_NEGATIVE,
				getStringRes(R.string.global_cancel), new DialogInterface.OnClickListener() {

					public void onClick(final DialogInterface pDialog,
							final int pWhich) {
					}
				});

		if (isModify) {
			mDialogAddBookmark.setButton(DialogInterface.BUTTON_NEUTRAL,
					getStringRes(R.string.global_delete), new DialogInterface.OnClickListener() {

						public void onClick(final DialogInterface pDialog,
								final int pWhich) {
							// Delete opens a confirmation dialog rather than removing the bookmark
							// directly.
							buildRemoveBookmarkDialog(pAyat);
						}
					});
		}

		mDialogAddBookmark.show();
	}

	/**
	 * Construit le dialog de suppression d'un verset
	 * 
	 * @param pAyat
	 */
	private void buildRemoveBookmarkDialog(final Ayat pAyat) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				getStringRes(R.string.menu_ayat_remove_from_favorites_confirm))
				.setCancelable(false)
				.setPositiveButton(getStringRes(R.string.global_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								pAyat.unbookmarkIt(ListAyats.this);

								Funcs.showToast(
										ListAyats.this,
										getStringRes(R.string.menu_ayat_remove_from_favorites_done),
										true);

								refreshDatasSources(false);
							}
						})
				.setNegativeButton(getStringRes(R.string.global_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
							}
						});
		mDialogRemoveBookmark = builder.create();
		mDialogRemoveBookmark.show();
	}

	/**
	 * Constuit les menu de tags
	 * 
	 * @param pAyat
	 */
	private void buildTagsMenus(final Ayat pAyat) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_manage_tags,
				(ViewGroup) findViewById(R.id.bookmarkLayoutRoot));
		mTagsText = (EditText) layout.findViewById(R.id.tagsText);
		mBtnClearTags = (Button) layout.findViewById(R.id.tagsBtnClearTags);
		mBtnPickTags = (Button) layout.findViewById(R.id.tagsBtnPicktags);

		String[] currentTags = pAyat.getTags(this);
		if (currentTags.length > 0) {
			// The trailing space lets the user type the next tag straight after the existing ones.
			mTagsText.setText(Funcs.join(currentTags, " ") + " ");
		}

		mBtnClearTags.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View pV) {
				mTagsText.setText("");
			}
		});

		mBtnPickTags.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View pV) {
				buildTagsPickerDialog(pAyat);
			}
		});
		builder.setView(layout);
		mDialogTags = builder.create();
		mDialogTags.setTitle(getStringRes(R.string.global_tags));
		mDialogTags.setCancelable(true);

		mDialogTags.setButton(DialogInterface.BUTTON_POSITIVE,
				getStringRes(R.string.menu_ayat_modify_tag),
				new DialogInterface.OnClickListener() {

					public void onClick(final DialogInterface pDialog,
							final int pWhich) {
						// On décode toutes les valeurs
						String tagsList = mTagsText.getText().toString().trim();

						// The text is split on single spaces. An empty field gives a one-element
						// array holding an empty string, and double spaces give empty entries; all
						// of them go to addTags.
						pAyat.addTags(ListAyats.this, tagsList.split(" "));

						Funcs.showToast(ListAyats.this, getStringRes(
								R.string.menu_ayat_modify_tags_done), true);

						// Tracking
						if (!tagsList.equals("")) {

							Map<String, String> pParams = new HashMap<String, String>();
							pParams.put("Verset", pAyat.getAyatString());
							pParams.put("Tags", tagsList);
							Funcs.flurryEvent("TAGS", pParams);
						}

						refreshDatasSources(false);
					}
				});

		mDialogTags.setButton(DialogInterface.BUTTON_NEGATIVE,
				getStringRes(R.string.global_cancel), new DialogInterface.OnClickListener() {

					public void onClick(final DialogInterface pDialog,
							final int pWhich) {
						mDialogTags.dismiss();
					}
				});
		mDialogTags.show();
	}

	/**
	 * Affiche la popup des tags que l'on peut ajouter Le menu est à choix
	 * multiples
	 * 
	 * @param pAyat
	 */
	private void buildTagsPickerDialog(final Ayat pAyat) {
		Cursor allTagsCursor = Tag.getAllTags(this);

		// Les tags actuellement associés au ayat
		final String[] currentTags = mTagsText.getText().toString().split(" ");

		// Array that will hold the strings to display in the multi select list
		final String[] allTagsSelection = new String[allTagsCursor.getCount()];

		// Both arrays are sized from the cursor count and filled in cursor order by index i.
		final boolean[] allTagsIsChecked = new boolean[allTagsCursor.getCount()];

		final ArrayList<String> arraySelection = new ArrayList<String>();

		// On sauve et initialise la liste des tags déjà selectionnés
		for (int u = 0; u < currentTags.length; u++) {
			// The selection starts from the field's words, so typed tags that are missing from the
			// tag table survive confirming the picker.
			arraySelection.add(currentTags[u]);
		}

		int i = 0;
		allTagsCursor.moveToFirst();
		for (; !allTagsCursor.isAfterLast(); allTagsCursor.moveToNext()) {
			allTagsSelection[i] = allTagsCursor.getString(allTagsCursor
					.getColumnIndex(TagsDbAdapter.KEY_NAME));

			allTagsIsChecked[i] = false;
			// On verifie s'il est deja dans le array selectionné
			for (int u = 0; u < currentTags.length; u++) {
				if (currentTags[u].equals(allTagsSelection[i])) {
					allTagsIsChecked[i] = true;
					break;
				}
			}

			i++;
		}
		allTagsCursor.close();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getStringRes(R.string.menu_ayat_my_tags));
		builder.setMultiChoiceItems(allTagsSelection, allTagsIsChecked,
				new DialogInterface.OnMultiChoiceClickListener() {

					public void onClick(final DialogInterface pDialog,
							final int pWhich, final boolean pIsChecked) {

						String tag = allTagsSelection[pWhich];
						if (pIsChecked) {
							arraySelection.add(tag);
						} else {
							// Removes only the first matching occurrence.
							arraySelection.remove(arraySelection.indexOf(tag));
						}

					}
				});

		builder.setPositiveButton(getStringRes(R.string.global_add),
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface pDialog,
							final int pWhich) {

						String tagsText = "";
						for (String s : arraySelection) {
							// The result ends with a space, e.g. "a b ", matching the prefill
							// format.
							tagsText += s + " ";
						}

						mTagsText.setText(tagsText);
						// Places the caret at the end so typing continues after the last tag.
						Selection.setSelection(mTagsText.getText(),
								tagsText.length());

					}
				});

		builder.setNegativeButton(getStringRes(R.string.global_cancel),
				new DialogInterface.OnClickListener() {

					public void onClick(final DialogInterface pDialog,
							final int pWhich) {
						// Do nothing
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent pEvent) {
		// When bypass is on, volume keys never reach the system. Their key-down events are
		// swallowed, and the list moves one row on each release.
		boolean result = true;
		
		if (mSoundByPass ==false) {
			result = super.dispatchKeyEvent(pEvent);
		} else {
			switch (pEvent.getKeyCode()) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				
				// On déclenche que quand on lache la touche
				if (pEvent.getAction() == KeyEvent.ACTION_UP) {
				
					mViewList.setSelection(getPrevPosition());
				}
				break;
	
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				// On déclenche que quand on lache la touche
				if (pEvent.getAction() == KeyEvent.ACTION_UP) {
					mViewList.setSelection(getNextPosition());
				}
				break;
			default:
				result = super.dispatchKeyEvent(pEvent);
			}
		}
			
		return result;
	}

	private int getPrevPosition() {
		// Clamped at 0, e.g. a first visible row of 0 stays 0.
		int pos = mViewList.getFirstVisiblePosition() - 1;
		
		if (pos < 0 ) {
			pos = 0;
		}
		return pos;
	}
	
	private int getNextPosition() {
		int pos = mViewList.getFirstVisiblePosition() + 1;
		
		// getCount includes the footer when one is added. The result is min(first + 1, count - 1),
		// e.g. 10 rows with first visible 9 gives 9.
		int max = mViewList.getCount() -1; 
		
		if (pos <= max) {
			//on ne depasse pas le max
			max = pos;
		} 
		return max;
		
	}	
	
	
	protected void refreshDatasSources(Boolean pFirstCall) {
		
		// On sauve la position de la liste si on appelle cette méthode pour la
		// seconde fois
		int index = mViewList.getFirstVisiblePosition();
		View v = mViewList.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();

		// Cursor
		mAyatsCursor = getAyatCursor();
		
		// Gets the array with strings modifies
		mHighlightedTexts = getHighlightedTexts();
		
		// A null cursor and an empty cursor are handled the same way: the list is hidden and the
		// message is shown.
		if (mAyatsCursor == null || mAyatsCursor.getCount()==0) {
			// On cache la liste
			
			mMessageNoItem.setText(getMessageForNoItems());
			mMessageNoItem.setVisibility(View.VISIBLE);

			mViewList.setVisibility(View.GONE);
			// Managed as initList does, so that the activity closes it.
			if (mAyatsCursor != null) {
				startManagingCursor(mAyatsCursor);
			}
			
		} else {
			// A refresh after an empty one shows the list again.
			mMessageNoItem.setVisibility(View.GONE);
			mViewList.setVisibility(View.VISIBLE);
			initList();
			
			if (pFirstCall) {
				if (mScrollToPosition > 0) {
					// mScrollToPosition is 1-based and 0 means no scroll, e.g. 5 selects row 4.
					mViewList.setSelection(mScrollToPosition-1);
				}
			} else {
				mViewList.setSelectionFromTop(index, top);
			}
		}

		// Titre
		if (mAyatsCursor != null) { 
		// Set for any non-null cursor, including an empty one, e.g. "<first part> : 0 <verset>".
		setTitle(getFirstPartTitle() + " : " + mAyatsCursor.getCount() + " "
				+ getStringRes(R.string.global_verset));
		}
	}
	
	protected void showAudioPlayerPanel() {
		mAudioPlayerPanel.setVisibility(View.VISIBLE);
	}

	protected abstract View getFooter();

	protected abstract Boolean checkParams();

	protected abstract Cursor getAyatCursor();

	protected abstract String getFirstPartTitle();

	protected abstract String getMessageForNoItems();

	protected abstract String[] getHighlightedTexts();
}
