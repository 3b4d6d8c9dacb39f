/*
 * Retrofit endpoints that fetch the signed-in user's college-student and career-teacher
 * certifications, each as an Observable of the server's result wrapper holding one Certification.
 */
package com.zero.xbzx.api.user

import com.zero.xbzx.api.user.model.Certification
import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import retrofit2.http.GET

/** The signed-in user's certifications; no result when none was submitted. */
interface CertificateApi {
    @GET("xueba/certification/collegeStudent")
    fun checkCollegeStudentCertification(): Observable<ResultResponse<Certification>>

    @GET("xueba/certification/careerTeacher")
    fun checkCareerTeacherCertification(): Observable<ResultResponse<Certification>>
}
