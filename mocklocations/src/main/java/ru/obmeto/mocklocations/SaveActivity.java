package ru.obmeto.mocklocations;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.obmeto.mocklocations.core2016.PrefHelper;

/**
 * Lists the routes saved on external storage and can save the current route under a new name. A
 * tap loads the chosen route and returns RESULT_OK.
 */
public class SaveActivity extends AppCompatActivity {
	
	final static public int REQUEST_CODE_SAVE_ACTIVITY = 281;
	
	final static public String IS_STANDUP_TO_START_POINT = "is_standup_to_start_point";
	/**
	 * These values are compared with the saved spinner position, so their order must match the
	 * entries of R.array.sort_list.
	 */
	final static public int SORT_BY_NAME = 0; //сортировка списка сохраненных файлов по именам
	final static public int SORT_BY_DATE = 1; //сортировка списка сохраненных файлов по дате
	final static public int SORT_BY_DISTANCE = 2; //сортировка списка сохраненных файлов по дистанции
	
	final static public String START_CODE_EXTRA = "startcode";
	private String log = "MyLog";
	private String NAME_ITEM = "names";
	final private String DISTANSE_ITEM = "distanses"; //константа для хранения в ArrayList "ключ-значение", под каким ключем в данном случае храним дистанцию
	final private String DATA_ITEM = "dates"; //константа для хранения в ArrayList "ключ-значение", под каким ключем в данном случае храним дату маршрута
	private ArrayList<Map<String, Object>> data = null; //список строк сохраненных маршрутов для заполнени Adapter
	private SimpleAdapter sAdapter;	
	private View saveInputLayout,  addLayout, buttonSaveRouteLayout, header1; //инпутбокс для введения имени нового сохраняемого маршрута, контейнер кнопки добавления нового сохраняемого маршрута, контейнер кнопки сохранения, не используется
	static final private int CM_DELETE_ID = 1; //переменная для контекстного меню удаления сохраненных маршрутов
	static final private int DIALOG_ALREADY_EXISTS = 2; //dialog ID 
	private ListView savedRoutesListView; //список сохраненных маршрутов
	private Button addRouteButton; //кнопка добавления нового сохраняемого маршрута
	private EditText inputNameRouteEditText; //поле для введения имени нового сохраняемого маршрута
	private Files myFiles;
	private CheckBox goToFirstPointCheckBox;
	private PrefHelper myPrefHelper;
	private String nameSavedRoute = "";
	private Context context = this;
	private Spinner sortSpinner;

	//набор констант, показывающий в каком режиме этот activity запущено - либо сохранение маршрута, либо загрузка маршрута, либо и то и то
	public final static int START_CODE_SAVE = 0;
	/**
	 * A missing START_CODE_EXTRA is treated as START_CODE_SAVE_AND_DOWNLOAD (2).
	 */
	public final static int START_CODE_DOWNLOAD = 1;
	public final static int START_CODE_SAVE_AND_DOWNLOAD = 2;
	
	//***********************************************************************
	private double GetDistanceRoute(String nameRoute) {
		double distanceRoute = 0;
		ArrayList<StepPoints> route = new ArrayList<StepPoints>();
		route = readPathFileFromSD(nameRoute); //считываем потоки на маршруте
		for (StepPoints stepPoints : route) distanceRoute += stepPoints.distanceStep;
		distanceRoute = Math.round(distanceRoute*1000.)/1000L;
		return distanceRoute;
	}
	
	//***********************************************************************
	private ArrayList<Map<String, Object>> GetInfoSavedRoutes() {
		//берем имена сохраненных в данный момент маршрутов
		String path = "";
		String[] nameSavedRoutes = null;
		String[] datesSavedRoutes = null; //массив строк, в каждой строке - дата сохраненного маршрута
		String[] distansesSavedRoutes = null; //массив строк, в каждой строке - расстояние сохраненного маршрута
		// Names come from GetSavedSDRoutes. Each name is joined onto this folder to read the file
		// date and the path file.
		path = getExternalFilesDir(null) + "/savedroutes";
		nameSavedRoutes = myFiles.GetSavedSDRoutes();
		// A null list means there is nothing to show; the caller then builds no adapter.
		if (nameSavedRoutes == null) return null;		
		datesSavedRoutes = new String[nameSavedRoutes.length]; 
		distansesSavedRoutes = new String[nameSavedRoutes.length]; 
		ArrayList<Map<String, Object>> data = null; //массив строк сохраненных маршрутов
		if (nameSavedRoutes != null) {
			data = new ArrayList<Map<String, Object>>(nameSavedRoutes.length);
			for (int i = 0; i < nameSavedRoutes.length; i++) {
				File file=new File(path + "/" + nameSavedRoutes[i]);
				// The dd/MM/yyyy pattern must stay identical to the one sortedItems parses, or
				// date sorting treats every date as 0.
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				datesSavedRoutes[i] = sdf.format(new Date(file.lastModified()));
				// This is stored as plain number text, divided by 1000 for display. Distance
				// sorting parses it back with parseDouble, so no units or formatting may be added.
				distansesSavedRoutes[i] = "" 
						+ (GetDistanceRoute(path + "/" + nameSavedRoutes[i]))/1000.; //расчитываем длину маршрута
				
				Map<String, Object> m;
			    m = new HashMap<String, Object>();
			    m.put(NAME_ITEM, nameSavedRoutes[i]); //закидываем имя маршрута
			    m.put(DISTANSE_ITEM, distansesSavedRoutes[i]); //закидываем дистанцию маршрута
			    m.put(DATA_ITEM, datesSavedRoutes[i]); //закидываем дату маршрута
			    data.add(m);
			}			
		}
		return data;
	}

	//*************************************************************
	private void MakeVisibleAddLayout() {
		addLayout.setVisibility(View.VISIBLE); //показываем кнопку добавления сохраняемого маршрута
		buttonSaveRouteLayout.setVisibility(View.VISIBLE); //показываем кнопку добавления сохранять
		saveInputLayout.setVisibility(View.GONE);
	}
	
	//*************************************************************
	private void MakeVisibleAddLayoutWithoutButton() {
		addLayout.setVisibility(View.VISIBLE); //показываем кнопку добавления сохраняемого маршрута
		buttonSaveRouteLayout.setVisibility(View.GONE); //убираем кнопку добавления сохранять
		saveInputLayout.setVisibility(View.GONE);	
	}
	
	//*************************************************************
	private void MakeVisibleSaveInputLayout() {
		addLayout.setVisibility(View.GONE);
		saveInputLayout.setVisibility(View.VISIBLE); //показываем строку ввода имени нового сохраняемого маршрута
	}

	//*************************************************************
	private boolean NameAlreadyExists(String curNameNewRoute) { //проверяем, не совпадает ли имя нового сохраняемого маршрута с уже сохраненным маршрутом
		// The comparison ignores case, so "Route" and "route" count as the same name.
		String[] SDSavedRoutes = myFiles.GetSavedSDRoutes(); //берем имена сохраненных маршрутов
		if (SDSavedRoutes == null) 
			return false; //если сохраеннных маршрутов еще нет на карте, то понятное дело, что такое имя уникально, возвращаем false, что значит что маршрута еще нет
		for (String nameSavedRoute :  SDSavedRoutes) //Цикл по всем сохраненным маршрутам
			if (nameSavedRoute.compareToIgnoreCase(curNameNewRoute) == 0) //сравниваем имя маршрута с текущим именем редактируемого пользователем маршрута
				return true; //в случае нахождения совпадения имен - тут же выходим
		return false; //в случае не нахождения совпадения - возвращаем false
	}	
	
	//*************************************************************
	public void onAddButtonClick(View view) { //нажатие на кнопку добавления сохраняемого маршрута
		MakeVisibleSaveInputLayout();
	}

	//*************************************************************
	public void onSaveButtonClick(View view) { //пользователь нажимает на кнопку сохранения сохраняемого маршрута
		// The name is kept in a field because the overwrite dialog's listener reads it later.
		nameSavedRoute = inputNameRouteEditText.getText().toString().trim(); //сохраним имя маршрута		
		
		if (nameSavedRoute.equals("")) return; //если имя не введено - то ничего не делаем
		if (NameAlreadyExists(nameSavedRoute)) { //если имя уже есть
			
				// The existing route is replaced only if the user confirms in the dialog.
				showDialog(DIALOG_ALREADY_EXISTS); //запрашиваем перезапись у пользователя диалоговым окном
			
		} else { //если имя новое, то сохраняем маршрут под этим имечком
			
			if (isCanSaveRoutes()) {
				myFiles.CopyRouteToSD(nameSavedRoute); //сохраняем маршрут
				Toast.makeText(context,  this.getResources().getString(R.string.route_saved), Toast.LENGTH_LONG).show();
				finish();
			} else startActivity(new Intent(getApplicationContext(), PurchaseActivity.class).putExtra("nameextra", 1));
		}
	}
	
	//*************************************************************
	private boolean isCanSaveRoutes() {
		String[] SDSavedRoutes = myFiles.GetSavedSDRoutes(); //берем имена сохраненных маршрутов		
		// A full version (1) saves without limit. Otherwise a route may be saved only when none
		// are saved yet, and a null or empty list also allows it.
		if (myFiles.GetIsFullVersion() == 1 || SDSavedRoutes == null) return true; //при полной версии или когда сохраеннных маршрутов еще нет на карте возвращаем TRUE
		else if (SDSavedRoutes.length > 0) return false; //в случае нахождения хотя бы одного сохраненного маршрута - тут же возвращаем FALSE только для лайт версии!
		return true; //в случае если сохраненных маршрутов нет - то запросто сохранимся
	}
	
	//*************************************************************
	@Override
	protected Dialog onCreateDialog(int id) {

		if (id == DIALOG_ALREADY_EXISTS) { //диалог запроса на перезапись сохраненного маршрута
			AlertDialog.Builder builder = new AlertDialog.Builder(this);			
			builder.setMessage(R.string.already_exists); //сообщение
			builder.setPositiveButton(R.string.ok, myClickListener); //button "ок"			
			builder.setNeutralButton(R.string.dialog_cansel, myClickListener);			
			return builder.create();
			
		} 
			return super.onCreateDialog(id);
	}
	
	//*************************************************************

	//создаю слушатель в области видимости этого класса для использования его во всех его подклассах
	//***********************************************************************
	DialogInterface.OnClickListener myClickListener=new DialogInterface.OnClickListener() { //обрабатываем нажатие в диалоговом окне на ДА и на ОТМЕНА		
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case Dialog.BUTTON_POSITIVE: //была нажата кнопка ДА при запросе на перезапись сохраняемого файла							
			// Delete comes before copy so the copied route replaces the old one under the same
			// name.
			myFiles.DeleteSavedRoute(nameSavedRoute); //удаляем предыдущий сохраненный с таким именем маршрут
			myFiles.CopyRouteToSD(nameSavedRoute); //сохраняем маршрут
			Toast.makeText(context,  context.getResources().getString(R.string.route_saved), Toast.LENGTH_LONG).show();
			finish(); //закрываем окно SaveActivity
			
			break;
		case Dialog.BUTTON_NEUTRAL: //была нажата кнопка ОТМЕНА при запросе на перезапись сохраняемого файла

			MakeVisibleSaveInputLayout(); //показываем поле ввода имени сохраняемого маршрута
			break;
		}
	}		
};

	//*************************************************************
	public void onCancelButtonClick(View view) {
		finish(); //закрываем данное окно
	}

	//*************************************************************
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) { //создание контекстного меню для показа при длительном нажатии в списке сохраненных к загрузке маршрутов
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, CM_DELETE_ID, 0, R.string.delete_route);
	}

	//*************************************************************
	@Override
	public boolean onContextItemSelected(MenuItem item) { //удаление того элемента из списка сохраненных маршрутов, на который пользователь нажал "длительным нажатием"
		
		if (item.getItemId() == CM_DELETE_ID) {
			// получаем инфу о пункте списка пользователя, по которому долго кликнули
			AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			// удаляем Map из массива с данными data
			myFiles.DeleteSavedRoute(data.get(acmi.position).get(NAME_ITEM).toString()); //удаляем файл с маршрутом с карты
			// The file is deleted by the name at this position before the entry is removed, so the
			// position still points at the same route. The adapter shares this list.
			data.remove(acmi.position);
			// This matches onCreate, where the sort spinner is shown only for two or more routes.
			if (data.size() < 2) sortSpinner.setVisibility(View.GONE);
			// уведомляем адаптер, что данные изменились
			sAdapter.notifyDataSetChanged();
			return true;
		}
		return super.onContextItemSelected(item);
	}

	//*************************************************************
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_win);
		
		addLayout = findViewById(R.id.add_layout);
		saveInputLayout = findViewById(R.id.save_input_layout);
		savedRoutesListView = (ListView) findViewById(R.id.SavedRoutesListView); //список сохраненных маршрутов

		buttonSaveRouteLayout = findViewById(R.id.button_save_route_layout); //контейнер кнопки сохранения
		inputNameRouteEditText = (EditText) findViewById(R.id.input_name_route_editText); //поле для введения имени нового сохраяемого маршрута
		sortSpinner = (Spinner) findViewById(R.id.sort_spinner);
		goToFirstPointCheckBox = (CheckBox) findViewById(R.id.go_to_first_point_check_box);
		
		myFiles = new Files(this);
		myPrefHelper = new PrefHelper(this);
		createSortSpinner();
		
		int startCode = (getIntent().getIntExtra(START_CODE_EXTRA, START_CODE_SAVE_AND_DOWNLOAD)); //получаем код запуска (сохранение/сохранение и загрузка/загрузка) и показываем соответствующие элементы интерфейса
		switch (startCode) {
		
		case START_CODE_SAVE:
			MakeVisibleSaveInputLayout();
			break;
		case START_CODE_DOWNLOAD:
			MakeVisibleAddLayoutWithoutButton();						
			break;
		case START_CODE_SAVE_AND_DOWNLOAD:
			MakeVisibleAddLayout();						
			break;
		}
		
		String[] savedRoutes = myFiles.GetSavedSDRoutes();
		// The label covers both a null list and an empty one.
		if ((savedRoutes == null) || (savedRoutes.length == 0)) findViewById(R.id.noSavedRoutesLabel).setVisibility(View.VISIBLE);
		if (savedRoutes != null) {
			if (savedRoutes.length > 1) sortSpinner.setVisibility(View.VISIBLE);
			if (savedRoutes.length > 0) goToFirstPointCheckBox.setVisibility(View.VISIBLE);
			// упаковываем данные в понятную кадаптеру структуру
			String[] from = new String[] {NAME_ITEM, DISTANSE_ITEM, DATA_ITEM};  //набор ключей для обращения к элементам ArrayList, в который записываются все строки сохраненных маршрутов
			int[] to = new int[] {R.id.item_name_route, R.id.item_distance, R.id.item_data}; //идентификаторы View, куда адаптер выводит соответствующие значения из списка data
			
			// This local list shadows the field until the sorted result is assigned to this.data.
			ArrayList<Map<String, Object>> data =  GetInfoSavedRoutes(); //информация о сохраненных маршрутах
			
			try {
				// sortedItems sorts in place and returns the same list. A null list comes back
				// null because the sort's exception is caught, and then no adapter is created.
				this.data = sortedItems(data);
			} catch (ParseException e) {e.printStackTrace();}
			
			if (this.data != null) {
				// создаем адаптер
				sAdapter = new SimpleAdapter(this, this.data, R.layout.item_saved, from, to);
				// определяем список и присваиваем ему адаптер
				savedRoutesListView.setAdapter(sAdapter);
				//Также в лисвью передаем и созданное контекстное меню
				registerForContextMenu(savedRoutesListView);
			}
			
			savedRoutesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			    @Override
			    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    		// определяем название Item, на котором щелкнул пользователь
			    		String choiseItem = SaveActivity.this.data.get(position).get(NAME_ITEM).toString();
			    		// The working folder is cleared first so that only the chosen route is
			    		// left after copying.
			    		myFiles.DeleteMyRouteDir(); //чистим директорию перед загрузкой туда нового маршрута
			    		myFiles.CopyRouteToPhone(choiseItem); //копируем с карты выбранный маршрут в рабочую папку			
			    		myFiles.SetStatus(3); //установка статуса "загрузка маршрута" в файл состояния генератора локаций
			    		
			    		// The checkbox is read at the moment of the tap and returned to the caller
			    		// in the result.
			    		Intent i = new Intent().putExtra(IS_STANDUP_TO_START_POINT, goToFirstPointCheckBox.isChecked());
			    		setResult(RESULT_OK, i);			    		
			    		//закрываем данное окно
			    		finish();					
			            
			    }
			});						
		}
	}
	
	//*************************************************************
	@Override
	protected void onResume() {
		super.onResume();
		// The checkbox state lives in "is_standup_to_start_point". It is restored here and stored
		// in onPause.
		if (goToFirstPointCheckBox != null) goToFirstPointCheckBox.setChecked(myPrefHelper.getBoolean("is_standup_to_start_point", false));
	}
	
	//*************************************************************
	@Override
	protected void onPause() {
		super.onPause();
		if (goToFirstPointCheckBox != null) myPrefHelper.putBoolean("is_standup_to_start_point", goToFirstPointCheckBox.isChecked());
	}
	
	//*************************************************************
	//считываем файл path маршрута
	public ArrayList<StepPoints> readPathFileFromSD(String nameNewRoute) {
		
		// Each array element is a JSON string that is parsed a second time. On JSONException the
		// steps read so far are returned, possibly none.
		JSONArray arrayTemp = new JSONArray();
		ArrayList<StepPoints> route = new ArrayList<StepPoints>();
		StepPoints stpRead = new StepPoints();
		
		try {
			String sRead = myFiles.readFileSD(nameNewRoute, "path");
			arrayTemp  = new JSONArray (sRead);			
			for (int i = 0; i < arrayTemp .length(); i++) {
				String sJ = arrayTemp.getString(i);
				JSONObject jobj = null;
				jobj = new JSONObject(sJ);
				route.add(myFiles.JSONToStepPoints(jobj));
			}			
		} catch (JSONException e) {e.printStackTrace();}
		return route;
	}
	
	/**
	 * The saved sort position is restored before the listener is attached. Every later selection
	 * stores the new position and re-sorts the shared list.
	 */
	private void createSortSpinner() {
		// адаптер
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.sort_list, android.R.layout.simple_spinner_item);
		// Определяем разметку для использования при выборе элемента
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Применяем адаптер к элементу spinner
		sortSpinner.setAdapter(adapter);
		sortSpinner.setSelection(myFiles.GetSortItem());
		sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {				
				myFiles.saveSortItem(position);
				try {
					// This sorts the same list instance the adapter holds, so notifyDataSetChanged
					// shows the new order.
					data = sortedItems(data);
				} catch (ParseException e) {e.printStackTrace();}
				sAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	/**
	 * Sorts in place by the saved sort item and returns the same list. An unknown sort item leaves
	 * the order unchanged.
	 */
	@SuppressWarnings("deprecation")
	private ArrayList<Map<String, Object>> sortedItems(ArrayList<Map<String, Object>> data) throws ParseException {		
		switch (myFiles.GetSortItem()) {
		case SORT_BY_NAME: //сортировка по именам		
			//сортируем
			try {
		    	Collections.sort(data, new Comparator<Map<String, Object>>() {										
				@Override
				public int compare(Map<String, Object> m1, Map<String, Object> m2) {							
					// This comparison is case-sensitive, so upper-case names sort before
					// lower-case ones.
					return m1.get(NAME_ITEM).toString().compareTo(m2.get(NAME_ITEM).toString());
				}					
			});} catch (Exception e) {e.printStackTrace();}
			break;
		case SORT_BY_DATE: //сортировка по дате			
			try {
				Collections.sort(data, new Comparator<Map<String, Object>>() {										
					@SuppressLint("SimpleDateFormat")
					@Override
					public int compare(Map<String, Object> m1, Map<String, Object> m2) {
						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
						long daysFrom1970;
						long daysFrom1970_1;
						long daysFrom1970_2;
						try {
							daysFrom1970 = 0;
							daysFrom1970_1 = sdf.parse(m1.get(DATA_ITEM).toString()).getTime();
						} catch (ParseException e) {daysFrom1970_1 = 0; e.printStackTrace();}
						try {daysFrom1970_2 = sdf.parse(m2.get(DATA_ITEM).toString()).getTime();
						} catch (ParseException e) {daysFrom1970_2 = 0; e.printStackTrace();}
						// Milliseconds divided by 1000, 60, 60 and 24 give whole days, with
						// 86,400,000 ms per day. Routes on the same day compare equal, and older
						// routes come first.
						daysFrom1970 = (daysFrom1970_1/1000/60/60/24) - (daysFrom1970_2/1000/60/60/24);
						return (int) daysFrom1970;
					}					
				});
			} catch (Exception e) {e.printStackTrace();}
			break;
		case SORT_BY_DISTANCE: //сортировка по дистанции			
			try {Collections.sort(data, new Comparator<Map<String, Object>>() {										
				@Override
				public int compare(Map<String, Object> m1, Map<String, Object> m2) {							
					// The difference is scaled by 1000 and cut to an int. For example, 1.5 and 1.2
					// give 300, so the shorter route sorts first, and differences below 0.001
					// count as equal.
					return (int) (1000*(Double.parseDouble(m1.get(DISTANSE_ITEM).toString()) - Double.parseDouble(m2.get(DISTANSE_ITEM).toString())));
				}					
			});} catch (Exception e) {e.printStackTrace();}
			break;
		}
		return data;
	}
}
