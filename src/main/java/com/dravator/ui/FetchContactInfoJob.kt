/*
 * Fetches contact info with the default request and, if the response succeeds and holds a contact,
 * applies it on the main thread. Otherwise it waits 1500 ms and asks the activity to fetch again
 * with attempt + 1, while attempt is below maxAttempts. The nested classes carry the main-thread
 * steps.
 */
package com.dravator.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class FetchContactInfoJob(
    private val attempt: Int,
    private val maxAttempts: Int,
    private val activity: HomeActivity,
) {
    suspend fun run() {
        try {
            val api = ApiProvider.api()

            val response = api.fetchContactInfo(ContactRequest.DEFAULT)

            // The `== true` check also counts a null body as a failure, so a successful response
            // without a contact takes the retry path.
            if (response.isSuccessful && response.body?.hasContact() == true) {

                withContext(Dispatchers.Main) { ContactInfoUpdate(response, activity).run() }

            } else {
                // Retry after a short pause while attempts remain
                if (attempt < maxAttempts) {
                    delay(1500)
                    withContext(Dispatchers.Main) { ContactInfoRetryOne(activity, attempt).run() }
                }
            }

        } catch (e: Exception) {
            // A thrown exception retries the same way; at attempt 3 of maxAttempts 3 the job ends
            // without retrying.
            if (attempt < maxAttempts) {
                delay(1500)
                withContext(Dispatchers.Main) { ContactInfoRetryTwo(activity, attempt).run() }
            }
        }
    }

    class ContactInfoUpdate(private val response: ApiResponse<ContactPayload>, private val activity: HomeActivity) {
        fun run() {
            val contact = response.body?.contact ?: return
            // A null phone is stored as an empty string.
            activity.contactInfo = contact.phone.orEmpty()
            contact.save()
        }
    }

    class ContactInfoRetryOne(private val activity: HomeActivity, private val attempt: Int) {
        fun run() { activity.fetchContactInfo(attempt + 1) }
    }

    class ContactInfoRetryTwo(private val activity: HomeActivity, private val attempt: Int) {
        fun run() { activity.fetchContactInfo(attempt + 1) }
    }
}
