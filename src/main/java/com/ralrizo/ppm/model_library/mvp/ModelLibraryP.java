/*
 * Loads folder and file listings for the model library screen, resolves file URLs, and downloads
 * selected files either to the transfer queue or for preview. Listing calls go through the base
 * subscribe helper and pass their data to the view. Both download paths first request storage
 * permission. They then run their blocking URL lookups and file writes inside an Observable
 * composed with SchedulerTransformer, hand the subscription to the presenter, and show loading
 * until a result or error arrives.
 */
package com.ralrizo.ppm.model_library.mvp;

import android.text.TextUtils;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.error.NetErrorProvider;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.base.baseproject.net.transformer.SchedulerTransformer;
import com.ralrizo.ezwalker.EZActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.model_library.model.ModelLibraryDirModel;
import com.ralrizo.ppm.model_library.model.ModelLibraryFileModel;
import com.ralrizo.ppm.model_library.model.ModelLibraryFileResponse;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.transfer.download.MyDownload;
import com.ralrizo.ppm.transfer.model.FileTransferInfoModel;
import com.ralrizo.ppm.transfer.utils.FileTransferUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class ModelLibraryP extends BasePresenter<ModelLibraryV> {

	public void queryDir(String fkParentId) {

		// The first argument is true only when fkParentId is the literal "root".
		Observable<BaseModel<List<ModelLibraryDirModel>>> ob = ApiManager.getApiService()
				.queryModelLibraryDir(TextUtils.equals("root", fkParentId), fkParentId);
		subscribe(ob, new ResponseListener<BaseModel<List<ModelLibraryDirModel>>>() {
			@Override
			public void onSuccess(BaseModel<List<ModelLibraryDirModel>> model) {
				getView().onGetDirList(model.getData());
			}

			@Override
			public boolean handleError(NetError e) {
				return false;
			}
		});
	}

	public void queryFile(String dirId) {

		// For the "root" id no file request is made, so the view gets no file list callback.
		if (TextUtils.equals("root", dirId)) {
			return;
		}

		// Sends an empty first argument and 0 as the last; only getRecords() of the response
		// reaches the view.
		Observable<BaseModel<ModelLibraryFileResponse>> ob = ApiManager.getApiService()
				.queryModelLibraryFile("", dirId, 0);
		subscribe(ob, new ResponseListener<BaseModel<ModelLibraryFileResponse>>() {
			@Override
			public void onSuccess(BaseModel<ModelLibraryFileResponse> model) {
				getView().onGetFileList(model.getData().getRecords());
			}

			@Override
			public boolean handleError(NetError e) {
				return false;
			}
		});
	}

	/**
	 * 下载模型文件
	 */
	public void downloadLibraryModelFile(List<ModelLibraryFileModel> modelLibraryFileModels) {
		// A null or empty selection does nothing, not even a permission prompt.
		if (ObjectUtils.isEmpty(modelLibraryFileModels)) {
			return;
		}

		requestStoragePermission(new PermissionUtils.SimpleCallback() {
			@Override
			public void onGranted() {
				// Each file starts its own lookup-and-download chain, so one failing file does not
				// stop the others.
				for (ModelLibraryFileModel item : modelLibraryFileModels) {
					downloadLibraryModelFile(item);
				}
			}

			@Override
			public void onDenied() {
				getView().showToast(R.string.need_write_file_permission);
			}
		});
	}

	private void downloadLibraryModelFile(ModelLibraryFileModel item) {

		String name = item.getDownloadFileName();
		// 文件已经存在，提示下载成功
		File file = new File(MyDownload.getInstance().getFolder() + File.separator + name);
		// A file already in the download folder gets a success toast instead of a second download.
		if (file.isFile()) {
			getView().showToast(name + getContext().getString(R.string.file_download_success));
			return;
		}

		Observable.create(new ObservableOnSubscribe<FileTransferInfoModel>() {
			@Override
			public void subscribe(ObservableEmitter<FileTransferInfoModel> emitter) throws Exception {
				FileTransferInfoModel model = new FileTransferInfoModel();
				model.setFileId(item.getId());
				// 获取下载URL
				String url;
				try {
					// Blocking execute() inside subscribe. An IOException is wrapped so it reaches
					// onError, and a null body fails with an exception that also ends up there.
					url = ApiManager.getApiService().downloadModelLibraryFile(item.getId()).execute().body().getData();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
				model.setDownloadUrl(url);
				model.setFileName(name);
				model.setFileSizeStr(ConvertUtils.byte2FitMemorySize(item.getFileSize()));

				// The emitter never calls onComplete; all follow-up work happens in the observer's
				// onNext.
				emitter.onNext(model);
			}
		}).compose(new SchedulerTransformer<FileTransferInfoModel>()).subscribe(new Observer<FileTransferInfoModel>() {
			@Override
			public void onSubscribe(Disposable d) {
				// Hands the subscription to the presenter before showing loading.
				addDisposable(d);
				getView().showLoading();
			}

			@Override
			public void onNext(FileTransferInfoModel model) {
				getView().hideLoading();
				// Passes the resolved URL, name and formatted size to FileTransferUtils; no file
				// is written in this method.
				FileTransferUtils.downloadFile(model);
			}

			@Override
			public void onError(Throwable e) {
				getView().hideLoading();
				getView().showError(NetErrorProvider.provide(e));
			}

			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * Unlike the download path, files are stored in the app's external files directory and fetched
	 * here in one sequential pass. The path list is then given to EZActivity.start.
	 */
	public void downloadPreview(final List<ModelLibraryFileModel> modelLibraryFileModels) {

		if (ObjectUtils.isEmpty(modelLibraryFileModels)) {
			return;
		}

		requestStoragePermission(new PermissionUtils.SimpleCallback() {
			@Override
			public void onGranted() {
				Observable.create(new ObservableOnSubscribe<ArrayList<String>>() {
					@Override
					public void subscribe(ObservableEmitter<ArrayList<String>> emitter) throws Exception {
						ArrayList<String> arrayList = new ArrayList<>();
						// All files share one chain, so any exception aborts the whole batch and
						// nothing is opened.
						for (ModelLibraryFileModel model : modelLibraryFileModels) {
							String name = model.getDownloadFileName();
							// 如果文件已存在，直接返回 path
							File file = new File(PathUtils.getExternalAppFilesPath() + File.separator + name);
							if (file.isFile()) {
								arrayList.add(file.getAbsolutePath());
							} else {
								// 获取下载URL
								String url = ApiManager.getApiService().downloadModelLibraryFile(model.getId()).execute().body().getData();
								// Second blocking call fetches the file bytes from the resolved
								// URL.
								ResponseBody body = ApiManager.getApiService().getRequest(url).execute().body();
								// 下载成功，增加到集合里面
								if (FileIOUtils.writeFileFromIS(file, body.byteStream(), false)) {
									arrayList.add(file.getAbsolutePath());
								}
							}
						}

						// The list can be shorter than the selection, or empty, when writes
						// failed.
						emitter.onNext(arrayList);
					}
				}).compose(new SchedulerTransformer<ArrayList<String>>()).subscribe(new Observer<ArrayList<String>>() {
					@Override
					public void onSubscribe(Disposable d) {
						addDisposable(d);
						getView().showLoading();
					}

					@Override
					public void onNext(ArrayList<String> arrayList) {
						getView().hideLoading();
						EZActivity.start(arrayList, false);
					}

					@Override
					public void onError(Throwable e) {
						getView().hideLoading();
						getView().showError(NetErrorProvider.provide(e));
					}

					@Override
					public void onComplete() {

					}
				});
			}

			@Override
			public void onDenied() {
				getView().showToast(R.string.need_write_file_permission);
			}
		});
	}

	/**
	 * Single-file URL lookup whose result goes straight to onGetFileUrl.
	 */
	public void queryFileUrl(String fileId) {
		Observable<BaseModel<String>> ob = ApiManager.getApiService().queryModelLibraryFileUrl(fileId);
		subscribe(ob, new ResponseListener<BaseModel<String>>() {
			@Override
			public void onSuccess(BaseModel<String> model) {
				getView().onGetFileUrl(model.getData());
			}

			@Override
			public boolean handleError(NetError e) {
				return false;
			}
		});
	}
}
