/*
 * Loads the driver's account, looks up image URLs, uploads files and saves the edited driver
 * through Rx calls, posting each result to its own event stream for the screen to observe. Each
 * method subscribes once: success posts to its event, and failure goes through onError to the base
 * class handler. loadImage and uploadFile carry the caller's viewId unchanged into the posted
 * Pair, so the observer can tell which view a result belongs to. Only saveDriver shows and hides a
 * progress indicator.
 */
package com.miretor.wingdriver.ui.user_profile.vm

import com.miretor.wingdriver.data.Driver
import com.miretor.wingdriver.data.FileUploadData
import com.miretor.wingdriver.data.MarketPlaceItem
import com.miretor.wingdriver.data.client.PublicService
import com.miretor.wingdriver.data.client.RxUserService
import com.miretor.wingdriver.ui.base.mvvm.BaseViewModel
import com.miretor.wingdriver.utility.EventLiveData
import com.shipox.driver.R
import java.io.File

class EditProfileViewModel(
    private val publicService: PublicService,
    private val rxUserService: RxUserService
) : BaseViewModel() {

    /**
     * Every error callback below goes through here, so none of these methods handles failures
     * itself.
     */
    private fun onError(throwable: Throwable) = handleError(throwable)

    val countryEvent = EventLiveData<ArrayList<MarketPlaceItem>>()
    val driverDataEvent = EventLiveData<Driver>()
    /**
     * The first value of the pair is the viewId passed to uploadFile; the second is the upload
     * result.
     */
    val uploadFileEvent = EventLiveData<Pair<Int, FileUploadData>>()
    val driverSaveEvent = EventLiveData<Driver>()
    /**
     * The pair holds the requesting viewId and the URL string returned for the image id.
     */
    val imageLoadEvent = EventLiveData<Pair<Int, String>>()

    fun loadDriver() {
        rxUserService.getAccounts()
            .subscribe(
                { driverDataEvent.postValue(it) },
                { onError(it) }
            )
    }

    fun loadImage(imageId: Long, viewId: Int) {
        rxUserService.getImageUrlRx( imageId)
            .subscribe(
                { imageLoadEvent.postValue(Pair(viewId,it)) },
                { onError(it)})
    }

    fun saveDriver(driver: Driver) {
        publicService
            .applyAsDriverRx(driver)
            .doOnSubscribe {
                showProgress(R.string.message_updating)
            }.doFinally {
                hideProgress()
            }.subscribe(
                {
                    driverSaveEvent.postValue(it)
                },
                { onError(it) }
            )
    }

    fun uploadFile(file: File, viewId: Int) {
        rxUserService.uploadFile(file, true)
            .subscribe(
                {
                    uploadFileEvent.postValue(Pair(viewId, it))
                },
                { onError(it) }
            )
    }
}
