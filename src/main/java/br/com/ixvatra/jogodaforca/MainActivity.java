/*
 * Runs the hangman game screen. onCreate reads sound and language from Config, loads the sounds
 * and ads, then initJogo draws a word through buscaPalavra, which opens DbHelper's database and
 * picks a row with sorteioNaoRepetitivo. Each letter button calls disparo, which reveals matches
 * in palApres, counts hits and errors, redraws through atualizaDisplay, and ends the game on a
 * full reveal or six errors, recording the result in Config. The letter arrays, the counters and
 * the bloqueado flag are shared by these methods and only hold a game after initJogo has run.
 */
package br.com.ixvatra.jogodaforca;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class MainActivity extends Activity {

	private AdsMob adsMob;
	private boolean bDispLarge;
	/**
	 * Countdown to the next interstitial ad; it starts at 1 so the first new game shows one, and
	 * is then reset to 4.
	 */
	private int contAd;
	private boolean bSom;
	private SoundPool soundPool;
	private int somAcerto;
	private int somErro;
	private int somGanhou;
	private int somPerdeu;

	private String idIdio;
	private String palavra = "";
	private String dica = "";

	/**
	 * Three parallel arrays of equal length: palOrig holds the word in upper case, palCmp the same
	 * word with accents mapped to plain letters for matching against button letters, and palApres
	 * what is shown, with '_' at unrevealed positions.
	 */
	private char[] palOrig;
	private char[] palCmp;
	private char[] palApres;

	/**
	 * qtdAcerto counts revealed positions, spaces and hyphens included, and the game is won when
	 * it equals the word length; qtdErro counts wrong guesses, with -1 marking a failed word load.
	 */
	private int qtdAcerto;
	private int qtdErro;
	/**
	 * Set at the end of a game so further button presses are ignored until initJogo clears it.
	 */
	private boolean bloqueado;

	BuscaMensagens buscaMens;
	BuscaTabela buscaTab;
	private Config cfg;

	// Sorteio Nao-Repetitivo
	private ArrayList<Integer> sortNaoRepet = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// ImageView tag guarda a informacao se o telha e large ou normal
		ImageView imgForca = findViewById(R.id.imgForca);
		// The tag text "large" selects the _g drawables everywhere on this screen; any other tag
		// selects the _p ones.
		bDispLarge = ((String) imgForca.getTag()).equals("large");

		adsMob = new AdsMob(this);
		adsMob.initApp();
		adsMob.initBanner();
		adsMob.initIntersticial();
		contAd = 1;

		buscaMens = new BuscaMensagens(this); // Busca as mensagens

		// Configura
		cfg = new Config(this);
		bSom = cfg.getSomHab();
		idIdio = cfg.getIdioma();

		// At most one stream plays at a time; the ids returned by load are kept for the later play
		// calls.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		somAcerto = soundPool.load(this, R.raw.acerto, 1);
		somErro = soundPool.load(this, R.raw.erro, 1);
		somGanhou = soundPool.load(this, R.raw.ganhou, 1);
		somPerdeu = soundPool.load(this, R.raw.perdeu, 1);

		LinearLayout layout = findViewById(R.id.fundo_forca);
		if (bDispLarge)
			layout.setBackgroundResource(R.drawable.fundo_ceu_g);
		else
			layout.setBackgroundResource(R.drawable.fundo_ceu_p);

		// initJogo runs before buscaTab is created, because it reads its word straight from the
		// database through buscaPalavra.
		initJogo(); // Inicializacao do Jogo
		buscaTab = new BuscaTabela(this, idIdio);
	}

	// -----------------------------------------------------------------
	// Evento do Lnk NovoJogo
	// -----------------------------------------------------------------
	public void selNovoJogo(View view) {
		novoJogo();
	}

	// -----------------------------------------------------------------
	// Novo Jogo
	// -----------------------------------------------------------------
	public void novoJogo() {
		initJogo();

		// Plays the hit sound as feedback for a fresh word, only when sound is enabled.
		if (bSom) soundPool.play(somAcerto, 1, 1, 0, 0, 1);

		// Apresentar o anuncio a cada 4 novohojo
		if ((--contAd) <= 0) {
			// Worked example: contAd 1 becomes 0, the ad shows and the counter resets to 4; the
			// next three new games bring it to 3, 2 and 1, and the fourth reaches 0 again.
			contAd = 4;
			adsMob.showIntersticial();
		}

		// Volta o scroll para o topo
		((ScrollView) findViewById(R.id.scrollView1)).pageScroll(ScrollView.FOCUS_UP);
	}

	// -----------------------------------------------------------------
	// Inicializar o jogo
	// -----------------------------------------------------------------
	public void initJogo() {
		int i;

		// Counters and the lock are reset before loading, so a finished game's state never carries
		// over.
		qtdErro = 0;
		qtdAcerto = 0;
		bloqueado = false;

		if (!buscaPalavra()) {
			// -1 sends atualizaDisplay to its default image case; palavra and dica keep their
			// previous values because buscaPalavra only assigns them on success. With no word at all
			// there is nothing to guess, so the board stays locked.
			qtdErro = -1;
			bloqueado = palavra.equals("");
			PopUp.alert(this, "Não foi possível acessar o Banco de Palavras.", "ERRO");
		}

		// Palavra Original
		palOrig = palavra.toUpperCase().toCharArray();
		// acConv emits one char per input char, so palCmp lines up index by index with palOrig.
		palCmp = acConv(palavra.toUpperCase()).toCharArray();
		palApres = new char[palOrig.length];

		// Palavra Apresentada
		for (i = 0; i < palOrig.length; i++) {
			// Spaces and hyphens are revealed up front and counted as hits, so for "ICE-CREAM"
			// guessing its 8 letters brings qtdAcerto to 9, the full length.
			if (palOrig[i] == ' ' || palOrig[i] == '-') {
				palApres[i] = palOrig[i];
				qtdAcerto = qtdAcerto + 1;
			} else
				palApres[i] = '_';
		}

		atualizaDisplay();
		// Re-enables the letter buttons that disparo disabled during the previous game.
		habilitaBotoes();
	}

	// -----------------------------------------------------------------
	// Dispara o Jogo
	// -----------------------------------------------------------------
	// Processa Click de cada botao do jogo
	public void disparo(View view) {
		int pos;
		boolean bAcertou;
		String sUpper;
		int som = -1;

		// Se o jodo estiver bloqueado (final de jogo, nao tem jogada)
		if (bloqueado) return;

		// Pega a letra encaminhada
		sUpper = (String) view.getTag();

		// Desabilita essa letra do teclado
		((Button) view).setTextColor(getResources().getColor(R.color.texto_botao_inativo));
		// The button stops taking clicks, so each letter is judged only once per game;
		// habilitaBotoes restores it on the next one.
		view.setClickable(false);

		// Verificar acerto ou erro
		bAcertou = false;
		// Every matching position is revealed and counted, so a letter that appears twice adds 2
		// to qtdAcerto; comparing against palCmp lets 'A' reveal the Ã of FEIJÃO from palOrig.
		for (pos = 0; pos < palOrig.length; pos++) {
			if (sUpper.charAt(0) == palCmp[pos]) {
				palApres[pos] = palOrig[pos];
				qtdAcerto += 1;
				som = somAcerto;
				bAcertou = true;
			}
		}

		// A letter with no match costs one error and selects the error sound.
		if (!bAcertou) {
			qtdErro += 1;
			som = somErro;
		}

		atualizaDisplay();

		// Acertou todos
		if (qtdAcerto == palOrig.length) {
			// Both end checks run after the display update, so the last letter or hangman stage is
			// visible behind the dialog; the win sound replaces the hit sound.
			som = somGanhou;
			cfg.incVitoria(idIdio);
			alertaFimJogo(getResources().getString(R.string.mens_acertou));
			bloqueado = true;
		}

		// Errou 6 vezes
		if (qtdErro >= 6) {
			// Six is the limit because atualizaDisplay draws stages 0 to 6; the loss message is
			// formatted with the hidden word.
			som = somPerdeu;
			cfg.incDerrota(idIdio);
			alertaFimJogo(getResources().getString(R.string.mens_perdeu, palavra));
			bloqueado = true;
		}

		// At most one sound plays per guess, namely the last one chosen, so an end-of-game sound
		// overrides the hit or error sound.
		if (bSom && som > 0) soundPool.play(som, 1, 1, 0, 0, 1);
	}

	// -----------------------------------------------------------------
	// Alerta se o Jogo foi vencido ou perdido
	// -----------------------------------------------------------------
	private void alertaFimJogo(String msg) {
		// OK only closes the dialog and leaves the board locked; the new-game button calls
		// novoJogo, which also advances the ad countdown.
		AlertDialog.Builder alerta = new AlertDialog.Builder(MainActivity.this);
		alerta.setInverseBackgroundForced(true);
		alerta.setMessage(msg);
		alerta.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		alerta.setNegativeButton(R.string.novo_jogo, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int vbtn) {
				novoJogo();
			}
		});
		alerta.create().show();
	}

	// -----------------------------------------------------------------
	// Atualiza o display com a palavra a adivinhar e a imagem
	// -----------------------------------------------------------------
	public void atualizaDisplay() {
		int pos;
		String texto;

		Calendar cal = Calendar.getInstance();
		// In December the torso layer gets the hat image instead of the empty one.
		boolean ehNatal = (cal.get(Calendar.MONTH) == Calendar.DECEMBER);

		// Imagem
		ImageView imgForca = findViewById(R.id.imgForca);
		// Each stage has two layers: the background is the gallows drawing for the current error
		// count and the foreground is the torso overlay, with stage 0 always using the empty
		// overlay. Any count outside 0..6, such as the -1 set on a load failure, shows only the
		// overlay over an empty background.
		if (bDispLarge) {
			int imgTorso = ehNatal ? R.drawable.touca_noel_g : R.drawable.vazio_g;
			switch (qtdErro) {
			case 0:
				imgForca.setImageResource(R.drawable.vazio_g);
				imgForca.setBackgroundResource(R.drawable.forca_g);
				break;
			case 1:
				imgForca.setImageResource(imgTorso);
				imgForca.setBackgroundResource(R.drawable.cabeca_g);
				break;
			case 2:
				imgForca.setImageResource(imgTorso);
				imgForca.setBackgroundResource(R.drawable.corpo_g);
				break;
			case 3:
				imgForca.setImageResource(imgTorso);
				imgForca.setBackgroundResource(R.drawable.braco1_g);
				break;
			case 4:
				imgForca.setImageResource(imgTorso);
				imgForca.setBackgroundResource(R.drawable.braco2_g);
				break;
			case 5:
				imgForca.setImageResource(imgTorso);
				imgForca.setBackgroundResource(R.drawable.perna1_g);
				break;
			case 6:
				imgForca.setImageResource(imgTorso);
				imgForca.setBackgroundResource(R.drawable.perna2_g);
				break;
			default:
				imgForca.setImageResource(imgTorso);
				imgForca.setBackgroundResource(R.drawable.vazio_g);
				break;
			}
		} else {
			int imgTorso = ehNatal ? R.drawable.touca_noel_p : R.drawable.vazio_p;
			switch (qtdErro) {
			case 0:
				imgForca.setImageResource(R.drawable.vazio_p);
				imgForca.setBackgroundResource(R.drawable.forca_p);
				break;
			case 1:
				imgForca.setImageResource(imgTorso);
				imgForca.setBackgroundResource(R.drawable.cabeca_p);
				break;
			case 2:
				imgForca.setImageResource(imgTorso);
				imgForca.setBackgroundResource(R.drawable.corpo_p);
				break;
			case 3:
				imgForca.setImageResource(imgTorso);
				imgForca.setBackgroundResource(R.drawable.braco1_p);
				break;
			case 4:
				imgForca.setImageResource(imgTorso);
				imgForca.setBackgroundResource(R.drawable.braco2_p);
				break;
			case 5:
				imgForca.setImageResource(imgTorso);
				imgForca.setBackgroundResource(R.drawable.perna1_p);
				break;
			case 6:
				imgForca.setImageResource(imgTorso);
				imgForca.setBackgroundResource(R.drawable.perna2_p);
				break;
			default:
				imgForca.setImageResource(imgTorso);
				imgForca.setBackgroundResource(R.drawable.vazio_p);
				break;
			}
		}

		// Dica
		TextView txtDica = findViewById(R.id.txtDica);
		// An empty hint blanks the label; otherwise the localized hint label is made bold through
		// Html.fromHtml.
		if (dica.equals("")) txtDica.setText("");
		else txtDica.setText(Html.fromHtml("<b>" + getResources().getString(R.string.dica) + ":</b> " + dica));

		// Palavra Aposta
		TextView txtPalavra = findViewById(R.id.txtPalavra);
		// Palavra apresentada
		texto = "";
		// Joins the shown chars with single spaces, so palApres "_A_" is displayed as "_ A _".
		for (pos = 0; pos < palavra.length(); pos++) {
			if (!texto.equals("")) texto = texto + " ";
			texto = texto + String.valueOf(palApres[pos]);
		}
		txtPalavra.setText(texto);
	}

	// -----------------------------------------------------------------
	// Habilita todos os botoes
	// -----------------------------------------------------------------
	private void habilitaBotoes() {
		int ch;
		Button btn;

		// Habilita todos os botoes (caso esteja desabilitado)
		for (ch = 'A'; ch <= 'Z'; ch++) {
			// Button ids are looked up by name, cmdA through cmdZ, so the layout must define all
			// 26 or btn is null on the next line.
			btn = findViewById(getResources().getIdentifier("cmd" + String.valueOf((char) ch), "id", getPackageName()));
			btn.setTextColor(getResources().getColor(R.color.texto_botao_ativo));
			btn.setClickable(true);
		}
	}

	// -----------------------------------------------------------------
	// Buscar um palavra no banco de dados
	// -----------------------------------------------------------------
	private boolean buscaPalavra() {
		SQLiteDatabase db;
		Cursor cursor;
		int lote = 0;
		boolean bAchou = false;

		// Abre o banco
		DbHelper dbHpr = new DbHelper(this);
		// The database is opened and closed on every word draw; DbHelper creates and seeds it on
		// first access.
		db = dbHpr.getReadableDatabase();

		// Pega o lote atual do idioma no controle
		cursor = db.rawQuery("SELECT loteAtu FROM tbControle WHERE idIdio = '" + idIdio + "';", null);
		// lote stays 0 when the language has no control row; every seeded word carries batch 1, so
		// the next query then returns no rows and the method reports failure.
		if (cursor != null) {
			if (cursor.moveToFirst()) lote = cursor.getInt(cursor.getColumnIndex("loteAtu"));
		}
		cursor.close();

		// Se encontrou o lote
		if (lote >= 0) {
			// Pega o idioma, lote e faz um sorteio de uma linha entre todas da
			// tabela
			cursor = db
				.rawQuery(
					"SELECT descPal, descDica FROM tbPalavra INNER JOIN tbDica"
						+ " ON tbPalavra.lote = tbDica.lote AND tbPalavra.idIdio = tbDica.idIdio AND tbPalavra.idDica = tbDica.idDica"
						+ " WHERE tbPalavra.lote = " + String.valueOf(lote) + " AND tbPalavra.idIdio = '" + idIdio + "';", null);

			// The join supplies each word's hint text; one joined row is picked by its index.
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// After moveToFirst the cursor sits at row 0, so moving by the drawn index n
					// lands exactly on row n, which is always within 0..nRow-1.
					int nRow = cursor.getCount();
					if (nRow > 0) {
						// Pega a palavra em um indice do vetor que nao se repete
						cursor.move(sorteioNaoRepetitivo(nRow));
						palavra = cursor.getString(cursor.getColumnIndex("descPal"));
						dica = cursor.getString(cursor.getColumnIndex("descDica"));

						bAchou = true;
					}
				}
			}

			cursor.close();
		}

		db.close();
		return bAchou;
	}

	// ---------------------------------------------
	// Sorteio Nao-Repetitivo
	// ---------------------------------------------
	private int sorteioNaoRepetitivo(int nTam) {
		// Draws an index in 0..nTam-1 that has not been drawn since the history was last cleared.
		// A new Random is built on every attempt.
		int nRand = 0;
		boolean bContinua;

		// The history is cleared once it holds nTam-1 entries, so with 10 words nine distinct
		// indices come out before repeats are allowed again; with nTam 1 it is cleared on every
		// call and 0 is returned.
		if (sortNaoRepet.size() >= nTam - 1) sortNaoRepet = new ArrayList<Integer>();

		bContinua = true;
		// Redraws until the index is absent from the history; clearing at nTam-1 entries leaves at
		// least two free indices, so the loop can finish.
		while (bContinua) {
			nRand = new Random().nextInt(nTam);
			bContinua = sortNaoRepet.contains(nRand);
		}

		sortNaoRepet.add(nRand);

		return nRand;
	}

	// -----------------------------------------------------------------
	// Converte letras acentuadas
	// -----------------------------------------------------------------
	private String acConv(String origem) {
		// Maps accented Latin letters to their plain forms one char at a time and turns any
		// remaining char above '~' into a space, so the output has the same length as the input.
		String destino;
		int ch;

		destino = "";

		for (int i = 0; i < origem.length(); i++) {
			ch = origem.charAt(i);
			switch (ch) {
				case 'Á':
				case 'À':
				case 'Ã':
				case 'Â':
				case 'Ä':
					ch = 'A';
					break;
				case 'É':
				case 'Ê':
				case 'Ë':
					ch = 'E';
					break;
				case 'Í':
				case 'Ì':
				case 'Î':
				case 'Ï':
					ch = 'I';
					break;
				case 'Ó':
				case 'Ò':
				case 'Õ':
				case 'Ô':
				case 'Ö':
					ch = 'O';
					break;
				case 'Ú':
				case 'Ù':
				case 'Û':
				case 'Ü':
					ch = 'U';
					break;
				case 'Ñ':
					ch = 'N';
					break;
				case 'Ç':
					ch = 'C';
					break;
				case 'á':
				case 'à':
				case 'ã':
				case 'â':
				case 'ä':
					ch = 'a';
					break;
				case 'é':
				case 'ê':
				case 'ë':
					ch = 'e';
					break;
				case 'í':
				case 'ì':
				case 'î':
				case 'ï':
					ch = 'i';
					break;
				case 'ó':
				case 'ò':
				case 'õ':
				case 'ô':
				case 'ö':
					ch = 'o';
					break;
				case 'ú':
				case 'ù':
				case 'û':
				case 'ü':
					ch = 'u';
					break;
				case 'ñ':
					ch = 'n';
					break;
				case 'ç':
					ch = 'c';
					break;
			}

			// Otimiza se for maior que o alfabeto ASCII
			if (ch > '~') ch = ' ';

			destino += (char) ch;
		}

		return destino;
	}

	// =================================================================
	// Menu Superior
	// =================================================================
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Share sends a plain-text link built from the app_id string resource; settings is started
		// with request code 1, which onActivityResult checks.
		switch (item.getItemId()) {
			case R.id.menu_compartilhar:
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_TEXT, "https://market.android.com/details?id=br.com.ixvatra." + getString(R.string.app_id));
				intent.setType("text/plain");
				startActivity(intent);
				return true;
			case R.id.menu_configuracao:
				startActivityForResult(new Intent(this, ConfiguracaoActivity.class), 1);
				return true;
			case R.id.menu_estatistica:
				startActivity(new Intent(this, EstatisticaActivity.class));
				return true;
			case R.id.menu_sobre:
				startActivity(new Intent(this, SobreActivity.class));
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	// -----------------------------------------------------------------
	// Retorno do Menu
	// -----------------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The sound setting is re-read after every return from settings; result code 1 also sets
		// the "BuscaTabela" global to null and rebuilds the activity, so onCreate runs again with
		// the language now stored in Config.
		Apl apl = (Apl) getApplicationContext();
		if (requestCode == 1) { // menu_configuracao
			bSom = cfg.getSomHab();

			if (resultCode == 1) { // recarga de palavras
				apl.setGlobal("BuscaTabela", null);
				recriar();
			}
		}
	}

	// -----------------------------------------------------------------
	// Recria a Activity (substitui o refresh desde o api 11)
	// -----------------------------------------------------------------
	private void recriar() {
		// Below API 11 the activity is restarted through an intent and then finished; from API 11
		// recreate() does this in place.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			recreate(); // api 11
		}
	}

	// ---------------------------------------------
	// Ao teclar o botao 'voltar'
	// ---------------------------------------------
	public void onBackPressed() { // verifica se realmente quer sair do app
		AlertDialog.Builder alerta = new AlertDialog.Builder(MainActivity.this);
		alerta.setMessage(getString(R.string.confirma_saida));
		alerta.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				// Confirming ends the whole process, not just this activity.
				System.exit(0);
			}
		});
		alerta.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				// --- nao saiu do app;
			}
		});
		alerta.create().show();
	}

	// ---------------------------------------------
	// Sobrecarga do onDestroy
	// ---------------------------------------------
	protected void onDestroy() {
		// Releases the helpers and the SoundPool created in onCreate; soundPool cannot play after
		// release.
		buscaMens.finaliza();
		buscaTab.finaliza();
		soundPool.release();

		super.onDestroy();
	}

}
