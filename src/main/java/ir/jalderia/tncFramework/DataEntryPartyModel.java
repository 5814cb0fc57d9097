/*
 * Data-entry screen that creates or edits a Party record on top of BaseDataEntryActivity and lets
 * the user attach a picture to it. setComponents binds the edit fields, lookups and location
 * fragment. SetComponentsValues fills them from an entity and, when editing, snapshots the loaded
 * values into curparty. getComponentsValues copies the form back, assigns a code on insert or
 * clears the exported flag when edited fields differ from the snapshot, then validates. The
 * picture goes through a context menu on the image, an image selector activity that writes to
 * tempFile, and the imgState byte; btnSaveClick then moves or deletes the file on a background
 * thread.
 */
package ir.jalderia.tncFramework;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ir.jalderia.tncFramework.baseclass.FileHandler;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.basegui.BaseDataEntryActivity;
import ir.jalderia.tncFramework.basegui.BaseImageSelectorActivity;
import ir.jalderia.tncFramework.component.HBusyView;
import ir.jalderia.tncFramework.component.HButtonOval;
import ir.jalderia.tncFramework.component.HEditText;
import ir.jalderia.tncFramework.component.HImageView;
import ir.jalderia.tncFramework.component.HLookUpText;
import ir.jalderia.tncFramework.component.HTextView;
import ir.jalderia.tncFramework.dataprovider.Middleman;
import ir.jalderia.tncFramework.dataprovider.Party;
import ir.jalderia.tncFramework.dataprovider.Partylevel;
import ir.jalderia.tncFramework.dataprovider.Settings;

import java.io.File;
import java.io.Serializable;

public class DataEntryPartyModel extends BaseDataEntryActivity<Party> {
    LinearLayout PartyLayMiddle;
    RelativeLayout HiddenPartyLay;
    RelativeLayout PartyLayLevel;
    HImageView imgPartyPic;
    HTextView lbPartyName;
    HEditText edtName;
    HTextView lbpartyLastName;
    HEditText edtLastName;
    HTextView lbPartynationalCode;
    HEditText edtNationalCode;
    HTextView lbPartytell;
    HEditText edtTell;
    HTextView lbPartymobile;
    HEditText edtMobile;
    HTextView lbPartycardNo;
    HEditText edtCardNo;
    HTextView lbPartypostalCode;
    HEditText edtPostalCode;
    HTextView lbPartycity;
    HEditText edtCity;
    HTextView lbPartyaddress;
    HEditText edtAddress;
    HButtonOval btnOvalParty;
    HEditText edMiddlePoursant;
    HLookUpText hPartyLevel;
    HLookUpText hMiddleMan;
    HBusyView bvWait;
    HEditText edPartyCode;
    /**
     * Row holding the last-name field, shown in onResume only when GlobalClass.isSpadOrder() is
     * true.
     */
    private LinearLayout partyLastNameLay;
    private LocationFragment locationFragment;
    /**
     * Request code passed to startActivityForResult in sendIntentToPicSelector and matched again
     * in onActivityResult.
     */
    private final int REQUEST_IMAGE = 101;
    /**
     * Layout params of the picture row, read in onResume after layout so the row height can be set
     * from a measured view.
     */
    private ViewGroup.LayoutParams layoutParamsImg;
    /**
     * Height captured once from PartyLay2 while it is still zero, then reused on every later
     * resume.
     */
    private int layoutParamsImgHeight;
    /**
     * Picture state: 0 no picture, 1 marked for deletion, 2 existing image file found, 3 new image
     * waiting in tempFile. loadPicture, onCreateContextMenu and the save thread all branch on it.
     */
    private byte imgState = 0;
    /**
     * When editing, a copy of the loaded party used to detect changed fields. After a valid
     * getComponentsValues it points to the entity being saved, so setImagePath and btnSaveClick
     * can use its image file name.
     */
    private Party curparty = null;
    /**
     * Created in onCreate on the UI thread so the save thread can post view updates back to it.
     */
    private Handler mHandler = null;
    /**
     * Scratch file the image selector writes into. setImagePath creates it only while it is null,
     * so one file is reused until a save resets it.
     */
    private File tempFile = null;
    /**
     * Final location of the party's picture, built from the root path of Party plus curparty's
     * image file name.
     */
    private File imgFile = null;

    /**
     * Context menu actions for the picture. An item id maps to a constant by ordinal, so the
     * entries of R.array.imgSelect must be in this order: delete, capture, select.
     */
    private enum PicMenuItemSet {
        deleteImage,
        captureImage,
        SelectImage;

        /**
         * Any id outside 0..2 throws ArrayIndexOutOfBoundsException.
         */
        public static PicMenuItemSet getValue(int toI) {
            return PicMenuItemSet.values()[toI];
        }
    }

    @Override
    public void initParam() {
        super.initParam();
        setContentView(R.layout.activity_party_entry);

        GlobalClass.setBackGround(MyCurActivity.findViewById(R.id.MainContactLay), getResources().getDrawable(R.drawable.main_background));
        // Tells the base activity which entity type this screen creates and loads.
        modelClass = Party.class;
        setAcurActivityTitle(getResources().getString(R.string.partyEntryTitle));
        setAcurActivityMode(GlobalClass.ActivityShowMode.aInsertMode);
        setCheckSaveState(true);
    }

    @Override
    public void SetComponentsValues(Party aEntityToSet) {
        // این متد مقادیر فیلد ها را از روی اطلاعات موجودیت در سیستم مقداردهی می کند
        edtAddress.setText(aEntityToSet.getAddress());
        edtCardNo.setText(aEntityToSet.getCardeno());
        edtCity.setText(aEntityToSet.getCity());
        edtLastName.setText(aEntityToSet.getLastname());
        edPartyCode.setText(aEntityToSet.getCode());

        if (aEntityToSet.getLatitude() != null)
            locationFragment.setTvLatitudeText(aEntityToSet.getLatitude().toString());
        if (aEntityToSet.getLongitude() != null)
            locationFragment.setTvLongitudeText(aEntityToSet.getLongitude().toString());
        edtMobile.setText(aEntityToSet.getMobileno());
        edtName.setText(aEntityToSet.getName());
        edtNationalCode.setText(aEntityToSet.getNationalcode());
        edtPostalCode.setText(aEntityToSet.getPostalcode());
        edtTell.setText(aEntityToSet.getTellno());
        // Name, last name and code can be edited only in insert mode. When an existing party is
        // edited they are shown read-only.
        edtLastName.setEnabled(isInsertMode);
        edPartyCode.setEnabled(isInsertMode);
        edtName.setEnabled(isInsertMode);
        if (!isInsertMode) {
            if (aEntityToSet.getMidmanpoursant() != null)
                edMiddlePoursant.setText(aEntityToSet.getMidmanpoursant().toString());
            // Lookups are filled only when their own visibility is VISIBLE and the entity has a
            // value. In insert mode they stay empty.
            if (hMiddleMan != null && hMiddleMan.getVisibility() == View.VISIBLE && entity.getMiddleman() != null)
                hMiddleMan.setEntity(entity.getMiddleman());
            if (hPartyLevel != null && hPartyLevel.getVisibility() == View.VISIBLE && entity.getPartylevel() != null)
                hPartyLevel.setEntity(entity.getPartylevel());
        }
        if (!isInsertMode) {
            // Field-by-field copy of the loaded party, kept so that getComponentsValues compares
            // against the values as they were when the form was filled and not against the edited
            // entity.
            curparty = new Party(aEntityToSet.getId(), aEntityToSet.getGuid(),
                                 aEntityToSet.getCode(), aEntityToSet.getName(),
                                 aEntityToSet.getLastname(), aEntityToSet.getNationalcode(),
                                 aEntityToSet.getPostalcode(), aEntityToSet
                                                      .getCardeno(),
                                 aEntityToSet.getTellno(),
                                 aEntityToSet.getMobileno(),
                                 aEntityToSet.getCity(),
                                 aEntityToSet.getAddress(),
                                 aEntityToSet.getCompanyid(),
                                 aEntityToSet.getIsrecived(),
                                 aEntityToSet.getIsexported(),
                                 aEntityToSet.getIsinserted(),
                                 aEntityToSet.getActiondate(),
                                 GlobalClass.MyUserDef.UserName, aEntityToSet.getCode(),
                                 aEntityToSet.getPartyaccremain(),
                                 aEntityToSet.getPartyaccnature(),
                                 aEntityToSet.getPartypriceno(),
                                 "",
                                 true, true, false,
                                 aEntityToSet.getLevelid(), aEntityToSet.getMidmanid(),
                                 aEntityToSet.getMidmanpoursant(), aEntityToSet.getPartychremain(),
                                 aEntityToSet.getPartychreturn(), aEntityToSet.getLatitude(), aEntityToSet.getLongitude());
        }
    }

    @Override
    public boolean getComponentsValues(Party aEntityToGet) {
        // این متود بعد از کلیک دکمه ثبت اطلاعات لازم برای ذخیره سازی واکشی می کند
        aEntityToGet.setAddress(edtAddress.getText().toString());
        aEntityToGet.setCardeno(edtCardNo.getText().toString());
        aEntityToGet.setCity(edtCity.getText().toString());
        aEntityToGet.setLastname(edtLastName.getText().toString());
        aEntityToGet.setCode(edPartyCode.getText().toString());
        // Coordinates are parsed only when the fragment text is not empty. Text that is not
        // numeric makes Double.valueOf throw NumberFormatException.
        if (locationFragment.getTvLatitudeText().length() > 0)
            aEntityToGet.setLatitude(Double.valueOf(locationFragment.getTvLatitudeText()));
        if (locationFragment.getTvLongitudeText().length() > 0)
            aEntityToGet.setLongitude(Double.valueOf(locationFragment.getTvLongitudeText()));
        aEntityToGet.setMobileno(edtMobile.getText().toString());
        aEntityToGet.setName(edtName.getText().toString());
        aEntityToGet.setNationalcode(edtNationalCode.getText().toString());
        aEntityToGet.setPostalcode(edtPostalCode.getText().toString());
        aEntityToGet.setTellno(edtTell.getText().toString());

        // Level and middleman are written to the base entity, and only when the lookup is visible
        // and has a selection, so hidden lookups leave the stored ids as they were.
        if (hPartyLevel != null && hPartyLevel.getVisibility() == View.VISIBLE && hPartyLevel.getEntity() != null) {
            entity.setPartylevel((Partylevel)hPartyLevel.getEntity());
            entity.setLevelid(((Partylevel)hPartyLevel.getEntity()).getId());
        }
        if (hMiddleMan != null && hMiddleMan.getVisibility() == View.VISIBLE && hMiddleMan.getEntity() != null) {
            entity.setMiddleman((Middleman)hMiddleMan.getEntity());
            entity.setMidmanid(((Middleman)hMiddleMan.getEntity()).getId());
        }
        aEntityToGet.setMidmanpoursant(edMiddlePoursant.getDouble());
        if (isInsertMode) {
            aEntityToGet.setGuid(null);
            // Under sysHolooPortable the code typed in edPartyCode is replaced. It becomes the
            // larger of the next code and aPartyMaxCode + 1. For example, if getNextCode gives 42
            // and aPartyMaxCode is 57, then 58 > 42, so 58 is formatted by getNumStr with width 5
            // and also stored as the custom code.
            if (GlobalClass.MyUserDef.mainSubSys == GlobalClass.SubSystems.sysHolooPortable){
                int lastPartyCode = Integer.valueOf(String.valueOf(GlobalClass.TNCCData.getNextCode("Code", "Party")));
                if (Settings.getIntValue("aPartyMaxCode") + 1 > lastPartyCode)
                    lastPartyCode = Settings.getIntValue("aPartyMaxCode") + 1;
                aEntityToGet.setCode(GlobalClass.getNumStr(Integer.valueOf
                        (String.valueOf(lastPartyCode)), 5));
                aEntityToGet.setPartycustomcode(aEntityToGet.getCode().toString());
            }
        } else {
            // بررسی وضعیت ارسال و اصلاح فیلد ارسال شده
            if ((curparty.getName() != null && aEntityToGet.getName() != null
                    && !aEntityToGet.getName().equals(curparty.getName())) ||
                    (curparty.getLastname() != null && aEntityToGet.getLastname() != null &&
                            !aEntityToGet.getLastname().equals(curparty.getLastname())) ||
                    (curparty.getAddress() != null && aEntityToGet.getAddress() != null &&
                            !aEntityToGet.getAddress().equals(curparty.getAddress())) ||
                    (curparty.getCardeno() != null && aEntityToGet.getCardeno() != null &&
                            !aEntityToGet.getCardeno().equals(curparty.getCardeno())) ||
                    (curparty.getPostalcode() != null && aEntityToGet.getPostalcode() != null &&
                            !aEntityToGet.getPostalcode().equals(curparty.getPostalcode())) ||
                    (curparty.getCity() != null && aEntityToGet.getCity() != null &&
                            !aEntityToGet.getCity().equals(curparty.getCity())) ||
                    (curparty.getMobileno() != null && aEntityToGet.getMobileno() != null &&
                            !aEntityToGet.getMobileno().equals(curparty.getMobileno())) ||
                    (curparty.getTellno() != null && aEntityToGet.getTellno() != null &&
                            !aEntityToGet.getTellno().equals(curparty.getTellno())) ||
                    (curparty.getNationalcode() != null && aEntityToGet.getNationalcode() != null &&
                            !aEntityToGet.getNationalcode().equals(curparty.getNationalcode())) ||
                    aEntityToGet.getLevelid() != curparty.getLevelid() ||
                    (curparty.getMidmanid() != null && aEntityToGet.getMidmanid() != null &&
                            !aEntityToGet.getMidmanid().equals(curparty.getMidmanid())) ||
                    (curparty.getMidmanpoursant() != null && aEntityToGet.getMidmanpoursant() != null &&
                            !aEntityToGet.getMidmanpoursant().equals(curparty.getMidmanpoursant()))
                    ) {
                aEntityToGet.setIsexported(false);
            }

        }
        // When a new party is inserted under isSpadOrder, it is rejected if another party already
        // has the same code. Double quotes are doubled to escape them inside the quoted filter;
        // for example, A"1 becomes "A""1". This runs before the required-field checks.
        if (GlobalClass.isSpadOrder() && isInsertMode) {
            Party aSameParty = (Party) GlobalClass.TNCCData.GetResult(GlobalClass.TNCCData.partyDao, " code = \"" +
                    edPartyCode.getText().toString().replace("\"", "\"\"") + "\"");
            if (aSameParty != null) {
                GlobalClass.showErrorMessage(R.string.msgPatyCode);
                return false;
            }
        }

        // The && chain stops at the first field that fails its required check, so only that field
        // is checked and flagged.
        boolean isResultTrue = edtName.checkRequired("") && edtLastName.checkRequired("") && edPartyCode.checkRequired("");
        if (isResultTrue) {
            // On success the snapshot becomes the entity being saved, so setImagePath can derive
            // imgFile from its image file name and btnSaveClick sees a non-null curparty.
            curparty = aEntityToGet;
            setImagePath();
        }
        return isResultTrue;
    }

    @Override
    public void SetDefaultComponentsValues(Party aEntityToDefault) {
        // در حالت درج، موجودیت جدید به عنوان درج شده علامت گذاری می شود
        if (entityId == 0)
            aEntityToDefault.setIsinserted(true);
    }

    @Override
    public void setComponents() {
        // مقدار دهی کنترل های صفحه جهت عملیات تغییر وضعیت حالت صفحه
        super.setComponents();
        partyLastNameLay = (LinearLayout) findViewById(R.id.partyLastNameLay);
        HiddenPartyLay = (RelativeLayout) findViewById(R.id.HiddenPartyLay);
        btnOvalParty = (HButtonOval) MyCurActivity.findViewById(R.id.btnOvalParty);

        // The extra fields start collapsed, and the oval button's check state toggles them.
        HiddenPartyLay.setVisibility(View.GONE);
        btnOvalParty.setOnClickListener(new HButtonOval.IOnClickListener() {
            @Override
            public void onClick(boolean checkState, View vClick) {
                if (checkState == false)
                    HiddenPartyLay.setVisibility(View.GONE);
                else
                    HiddenPartyLay.setVisibility(View.VISIBLE);
            }
        });

        edtAddress = findEdit(R.id.edPartyaddress);
        GlobalClass.setViewProp(edtAddress, null, 0, GlobalClass.FontSizeType.fNone);

        edtCardNo = findEdit(R.id.edPartycardNo);
        GlobalClass.setViewProp(edtCardNo, null, 0, GlobalClass.FontSizeType.fNone);
        edtCity = findEdit(R.id.edPartycity);
        GlobalClass.setViewProp(edtCity, null, 0, GlobalClass.FontSizeType.fNone);
        edtLastName = findEdit(R.id.edpartyLastName);

        edPartyCode = findEdit(R.id.edPartyCode);
        // Prefills the code with the next free value. getComponentsValues may still overwrite it
        // under sysHolooPortable.
        edPartyCode.setText(String.valueOf(GlobalClass.TNCCData.getNextCode("Code", "Party")).toString());

        locationFragment = (LocationFragment) getSupportFragmentManager().findFragmentById(R.id.locationFragment);
        // If the fragment's view is not created yet, its visibility is left as it is. It is shown
        // only under sysSpadPortable with the IsUseMap setting on.
        View locationFragmentView = locationFragment.getView();
        if (locationFragmentView != null){
            if (GlobalClass.MyUserDef.mainSubSys == GlobalClass.SubSystems.sysSpadPortable &&
                    Settings.getBooleanValue("IsUseMap")) {
                locationFragmentView.setVisibility(View.VISIBLE);
            }
            else {
                locationFragmentView.setVisibility(View.GONE);
            }
        }

        // Last name and code are made required only under isSpadOrder. The name is always
        // required.
        if (GlobalClass.isSpadOrder()) {
            edtLastName.setRequired(true);
            edPartyCode.setRequired(true);
        }
        GlobalClass.setViewProp(edtLastName, null, 0, GlobalClass.FontSizeType.fNone);
        GlobalClass.setViewProp(edPartyCode, null, 0, GlobalClass.FontSizeType.fNone);

        edtMobile = findEdit(R.id.edPartymobile);
        GlobalClass.setViewProp(edtMobile, null, 0, GlobalClass.FontSizeType.fNone);
        edtName = findEdit(R.id.edPartyName);
        edtName.setRequired(true);
        GlobalClass.setViewProp(edtName, null, 0, GlobalClass.FontSizeType.fNone);
        edtName.clearFocus();
        edtNationalCode = findEdit(R.id.edPartynationalCode);
        GlobalClass.setViewProp(edtNationalCode, null, 0, GlobalClass.FontSizeType.fNone);
        edtPostalCode = findEdit(R.id.edPartypostalCode);
        GlobalClass.setViewProp(edtPostalCode, null, 0, GlobalClass.FontSizeType.fNone);
        edtTell = findEdit(R.id.edPartytell);
        GlobalClass.setViewProp(edtTell, null, 0, GlobalClass.FontSizeType.fNone);

        PartyLayMiddle = (LinearLayout) MyCurActivity.findViewById(R.id.PartyLayMiddle);
        if (GlobalClass.isHolooOrder())
            PartyLayMiddle.setVisibility(View.VISIBLE);
        else
            PartyLayMiddle.setVisibility(View.GONE);

        PartyLayLevel = (RelativeLayout) MyCurActivity.findViewById(R.id.PartyLayLevel);
        // The level row always takes the same visibility as the middleman row, so both appear only
        // for isHolooOrder.
        PartyLayLevel.setVisibility(PartyLayMiddle.getVisibility());

        edMiddlePoursant = findEdit(R.id.edMiddlePoursant);
        GlobalClass.setViewProp(edMiddlePoursant, null, 0, GlobalClass.FontSizeType.fNone);
        hPartyLevel = (HLookUpText) MyCurActivity.findViewById(R.id.hPartyLevel);
        GlobalClass.setViewProp(hPartyLevel, null, 0, GlobalClass.FontSizeType.fNone);
        hPartyLevel.setListForm(ListPartyLevelModel.class);
        // After a level is picked in ListPartyLevelModel, the lookup shows its title. Any
        // exception, such as a null title, is swallowed and the text is left unchanged.
        hPartyLevel.setOnFetchedEntityFromActivity(new HLookUpText.IResultEntity() {
            @Override
            public void onActivityResultEntityFetch(Serializable aResultEntity, HLookUpText.DataSource dsType) {
                try {
                    if (hPartyLevel.getEntity() != null)
                        hPartyLevel.setText(((Partylevel)hPartyLevel.getEntity()).getTitle().toString());
                } catch (Exception ex) {
                }
            }
        });

        hMiddleMan = (HLookUpText) MyCurActivity.findViewById(R.id.hMiddleMan);
        GlobalClass.setViewProp(hMiddleMan, null, 0, GlobalClass.FontSizeType.fNone);
        hMiddleMan.setListForm(ListMiddleManModel.class);
        // Same as the level lookup, but it shows the picked middleman's last name.
        hMiddleMan.setOnFetchedEntityFromActivity(new HLookUpText.IResultEntity() {
            @Override
            public void onActivityResultEntityFetch(Serializable aResultEntity, HLookUpText.DataSource dsType) {
                try {
                    if (hMiddleMan.getEntity() != null)
                        hMiddleMan.setText(((Middleman) hMiddleMan.getEntity()).getLastname().toString());
                } catch (Exception ex) {
                }
            }
        });
        bvWait = (HBusyView) MyCurActivity.findViewById(R.id.peWait);

        imgPartyPic = findImage(R.id.imgPartyPic);
        // A single tap opens the same context menu that the registration below attaches to a long
        // press.
        imgPartyPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataEntryPartyModel.this.openContextMenu(imgPartyPic);
            }
        });
        registerForContextMenu(imgPartyPic);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        // Builds file paths before the first picture state is chosen. imgState is 2 only if
        // imgFile is set and exists on disk.
        setImagePath();

        if (imgFile != null && imgFile.exists())
            imgState = 2;
        else
            imgState = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paths are rebuilt on every resume, so imgFile follows curparty and a missing tempFile is
        // recreated.
        setImagePath();
        loadPicture();
        final LinearLayout PartyLay2 = (LinearLayout) findViewById(R.id.PartyLay2);
        final LinearLayout PartyPicLay = (LinearLayout) findViewById(R.id.PartyPicLay);
        // Posted so it runs after layout, when PartyLay2 has a measured height. That height, taken
        // only the first time, is copied into the picture row's params.
        PartyPicLay.post(new Runnable() {

            @Override
            public void run() {
                layoutParamsImg = PartyPicLay.getLayoutParams();
                if (layoutParamsImgHeight == 0)
                    layoutParamsImgHeight = PartyLay2.getHeight();
                layoutParamsImg.height = layoutParamsImgHeight;
                if(GlobalClass.isSpadOrder()){
                    partyLastNameLay.setVisibility(View.VISIBLE);
                }else
                    partyLastNameLay.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Falls through the cases on purpose. State 2 with no file on disk drops to 0 and then tries
     * tempFile, so an existing temp image is still shown though the state stays 0. States 0 and 1
     * show the placeholder, and any other value leaves the view unchanged.
     */
    private void loadPicture() {
        // در صورت نبود فایل، حالت بعدی امتحان می شود
        switch (imgState) {
            case 2:
                if (imgFile != null && imgFile.exists()) {
                    loadImageIntoImageView(imgFile);
                    break;
                }
                imgState = 0;
            case 3:
                if (tempFile != null && tempFile.exists()) {
                    loadImageIntoImageView(tempFile);
                    break;
                }
                imgState = 0;
            case 1:
            case 0:
                imgPartyPic.setImageResource(R.drawable.person_add);
                break;
        }

    }

    /**
     * Posted so the view has its size when the image is decoded. The image is loaded at up to
     * twice the view's width and height.
     */
    private void loadImageIntoImageView(final File mFile) {
        imgPartyPic.post(new Runnable() {
            public void run() {
                imgPartyPic.setImageBitmap(Utils.loadImageFileBySize(mFile.getAbsolutePath(),
                        imgPartyPic.getWidth() * 2,
                        imgPartyPic.getHeight() * 2));

            }
        });

    }

    /**
     * Returns false and shows an error dialog when the root folder for Party images cannot be
     * resolved, which blocks every picture menu action.
     */
    private boolean checkSoftwareSetting() {
        try {
            Utils.getRootPathOfEntity(Party.class);
        } catch (Exception ex) {
            new DialogOkCancel(this,
                    GlobalClass.MessageType.mtError,
                    getResources().getString(R.string.no_root_dir),
                    GlobalClass.dialogMode.mrOk,
                    getResources().getString(R.string.title_error_message)
            ).show();
            return false;
        }
        return true;
    }

    /**
     * imgFile is rebuilt only while curparty is set. Any exception while resolving the root path
     * or creating the temp file leaves tempFile null.
     */
    private void setImagePath() {
        try {
            String rootPath = Utils.getRootPathOfEntity(Party.class);
            if (curparty != null)
                imgFile = new File(rootPath + curparty.getImageFileName());
            if (tempFile == null)
                tempFile = FileHandler.createTempFile("TemporaryFile");
        } catch (Exception ex) {
            tempFile = null;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (checkSoftwareSetting()) {
            // Capture starts the selector in mode 1 and picking an existing image starts it in
            // mode 0. Both write into tempFile.
            switch (PicMenuItemSet.getValue(item.getItemId())) {
                case deleteImage:
                    deleteImage();
                    break;
                case captureImage:
                    sendIntentToPicSelector(1);
                    break;
                case SelectImage:
                    sendIntentToPicSelector(0);
                    break;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Only marks the picture for deletion and shows the placeholder. The file is removed when the
     * record is saved.
     */
    private void deleteImage() {
        imgState = 1;
        loadPicture();
    }

    private void sendIntentToPicSelector(int valueMode) {
        Intent targetIntent = new Intent(MyCurActivity, BaseImageSelectorActivity.class);
        targetIntent.putExtra("mode", valueMode);
        // The selector gets the temp path to write into. The result comes back through
        // onActivityResult with REQUEST_IMAGE.
        targetIntent.putExtra("path", tempFile.getAbsolutePath());
        startActivityForResult(targetIntent, REQUEST_IMAGE);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle(R.string.select_image);
        String[] imgSelectMenuItems = getResources().getStringArray(R.array.imgSelect);
        // Each item's id and order equal its array index, which is what PicMenuItemSet.getValue
        // and the ordinal lookup below depend on.
        for (int i = 0; i < imgSelectMenuItems.length; i++) {
            menu.add(Menu.NONE, i, i, imgSelectMenuItems[i]);
        }
        // In states 0 and 1 there is nothing to delete, so the delete item is hidden.
        if (imgState <= 1) {
            menu.getItem(PicMenuItemSet.deleteImage.ordinal()).setVisible(false);
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. A cancelled selector leaves imgState and the shown picture
        // unchanged.
        if (requestCode == REQUEST_IMAGE && resultCode == -1) {
            imgState = 3;
            loadPicture();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void btnSaveClick(View v) {
        super.btnSaveClick(v);
        // Runs only when getComponentsValues has set curparty, which happens on successful
        // validation.
        if (curparty != null) {
            bvWait.show(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // File work runs off the UI thread. State 3 moves the temp image to imgFile,
                    // and errors from the move are ignored. State 1 deletes imgFile.
                    if (imgState == 3) {
                        try {
                            FileHandler.mvFile(tempFile, imgFile, false, true);
                        } catch (Exception ex) {
                        }
                    } else if (imgState == 1)
                        FileHandler.deleteFile(imgFile);
                    // All picture state is reset so the next entry starts empty. Clearing tempFile
                    // makes the next setImagePath create a fresh temp file.
                    curparty = null;
                    imgState = 0;
                    imgFile = null;
                    tempFile = null;
                    // Views are touched only through the handler created on the UI thread. The
                    // placeholder is shown and the busy view hidden there.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadPicture();
                            edtName.requestFocus();
                            bvWait.show(false);
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only imgState survives recreation. imgFile and tempFile are rebuilt by setImagePath in
        // onCreate and onResume.
        outState.putByte("imgState", imgState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imgState = savedInstanceState.getByte("imgState");
    }


}
